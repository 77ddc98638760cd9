/*
 * A marker view interface for Moxy screens, with no commands of its own.
 */
package mvp

import moxy.MvpView

interface BaseView : MvpView
