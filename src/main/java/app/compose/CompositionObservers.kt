package app.compose

import app.runtime.LocalValue
import app.runtime.LocalValues

object CompositionObservers {
  /**
   * Defaults to an empty set, so a read with nothing provided finds no observers.
   */
  val observers: LocalValue<Set<CompositionRecord>> = LocalValues.create { emptySet() }
}
