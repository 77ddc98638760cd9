/*
 * Makes extensions.show and extensions.hide callable from this package as View extensions.
 */
package viewutils

import android.view.View
import extensions.hide as hideView
import extensions.show as showView

fun View.show() = showView()

fun View.hide() = hideView()
