package app.compose

import androidx.compose.runtime.Composition as CompositionHandle
import androidx.compose.runtime.Recomposer as CompositionDriver

interface CompositionObserver {
  /**
   * Both the driver and the composition are passed, so one observer can serve several
   * compositions.
   */
  fun onAttached(recomposer: CompositionDriver, composition: CompositionHandle)
  fun onDetached(recomposer: CompositionDriver, composition: CompositionHandle)
}
