/*
 * A marker for Moxy views that need no commands of their own.
 */
package common

import moxy.MvpView

interface BaseView : MvpView
