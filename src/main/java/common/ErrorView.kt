/*
 * A marker Moxy view type; it declares no commands at all.
 */
package common

import moxy.MvpView

interface ErrorView : MvpView
