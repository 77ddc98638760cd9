/*
 * Empty marker interface over MvpView that declares no view commands.
 */
package base

import moxy.MvpView

interface ErrorView : MvpView
