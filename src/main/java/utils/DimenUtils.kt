/*
 * Converts between dp and px using the system display density; each result truncates toward zero.
 */
package utils

import android.content.res.Resources

object DimenUtils {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}

object DpUtils {
    fun pxToDp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density).toInt()
}
