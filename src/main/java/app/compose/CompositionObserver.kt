package app.compose

import app.runtime.CompositionDriver
import app.runtime.CompositionHandle

interface CompositionObserver {
  /**
   * Both the driver and the composition are passed, so one observer can serve several
   * compositions.
   */
  fun onAttached(recomposer: CompositionDriver, composition: CompositionHandle)
  fun onDetached(recomposer: CompositionDriver, composition: CompositionHandle)
}
