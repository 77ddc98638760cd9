package messages

import com.google.android.material.snackbar.Snackbar
import fragments.ContainerFragment

/** Short messages at the bottom of a container screen. [duration] is a Snackbar LENGTH_* value. */
object MessageNotifier {

    fun showResource(fragment: ContainerFragment, resId: Int, duration: Int) {
        val view = fragment.view ?: return
        Snackbar.make(view, resId, duration).show()
    }

    fun showText(fragment: ContainerFragment, text: String, duration: Int) {
        val view = fragment.view ?: return
        Snackbar.make(view, text, duration).show()
    }
}
