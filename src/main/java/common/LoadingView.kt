/*
 * An empty Moxy view interface; it adds no commands to MvpView.
 */
package common

import moxy.MvpView

interface LoadingView : MvpView
