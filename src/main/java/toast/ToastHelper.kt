/*
 * Shows a string-resource toast from a fragment; requireContext throws if the fragment is not
 * attached.
 */
package toast

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

object ToastHelper {
    /** [duration] is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    fun show(fragment: Fragment, @StringRes message: Int, duration: Int) {
        Toast.makeText(fragment.requireContext(), message, duration).show()
    }
}
