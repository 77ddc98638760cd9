package reducer

import contract.Action
import contract.ViewState

/** The next state after [action]. */
fun interface Reducer<A : Action, S : ViewState> {
    fun reduce(action: A, state: S): S
}
