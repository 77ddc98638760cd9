package snackbar

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {

    /** [duration] is one of Snackbar's LENGTH_* values. */
    fun show(fragment: Fragment, @StringRes message: Int, duration: Int) {
        Snackbar.make(fragment.requireView(), message, duration).show()
    }
}
