package contract

/** A state a screen renders. */
interface ViewState

/** Something that changes a [ViewState] through a reducer. */
interface Action

/** An action of a screen part that can be shared between screens. */
interface Marker : Action

/** The state of the connection-error part. */
interface ConnectionStateContract : ViewState
