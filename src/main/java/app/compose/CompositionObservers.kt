package app.compose

import androidx.compose.runtime.ProvidableCompositionLocal as LocalValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.tooling.CompositionData as CompositionRecord

object CompositionObservers {
  /**
   * Defaults to an empty set, so a read with nothing provided finds no observers.
   */
  val observers: LocalValue<Set<CompositionRecord>> = staticCompositionLocalOf { emptySet() }
}
