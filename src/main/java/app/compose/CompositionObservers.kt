/*
 * Holds a static composition local that supplies a set of CompositionData, empty when nothing is
 * provided.
 */
package app.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.tooling.CompositionData

object CompositionObservers {
  val observers: ProvidableCompositionLocal<Set<CompositionData>> = staticCompositionLocalOf { emptySet() }
}
