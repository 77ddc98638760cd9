/*
 * Empty marker over MvpView that declares no view commands of its own.
 */
package base

import moxy.MvpView

interface BaseView : MvpView
