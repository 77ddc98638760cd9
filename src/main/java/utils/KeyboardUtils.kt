/*
 * Hides the soft keyboard for an activity; the top-level function forwards to the object.
 */
package utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    fun hideKeyboard(activity: Activity) {
        // With nothing focused, a new unattached View is used, and such a view has no window
        // token.
        val view = activity.currentFocus ?: View(activity)
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun hideKeyboard(activity: Activity) = KeyboardUtils.hideKeyboard(activity)
