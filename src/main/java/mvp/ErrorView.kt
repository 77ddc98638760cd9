/*
 * Marker Moxy view interface for screens that report errors; it declares no commands.
 */
package mvp

import moxy.MvpView

interface ErrorView : MvpView
