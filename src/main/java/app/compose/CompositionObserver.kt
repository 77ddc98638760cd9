package app.compose

import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer

interface CompositionObserver {
  /**
   * Both the recomposer and the composition are passed, so one observer can serve several
   * compositions.
   */
  fun onAttached(recomposer: Recomposer, composition: Composition)
  fun onDetached(recomposer: Recomposer, composition: Composition)
}
