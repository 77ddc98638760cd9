/*
 * Base class for Moxy dialogs shown as a Material bottom sheet. onCreate picks the style and the
 * app's bottom-sheet theme; onCreateDialog builds the sheet with that theme and the subclass's
 * soft-input mode. onCreateView inflates the first layout a subclass supplies and pads its sides.
 * The component lookups defer to findComponent and requireComponent. Errors are shown as a short
 * Toast.
 */
package ru.obterel.android.view.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import base.findComponent
import base.requireComponent
import com.google.android.material.bottomsheet.BottomSheetDialog
import moxy.MvpAppCompatDialogFragment
import ru.obterel.android.R

/**
 * Moxy dialog shown as a bottom sheet. The content comes from the layout the subclass names;
 * injectors are taken from the nearest owner above it.
 */
abstract class BaseDialogFragment : MvpAppCompatDialogFragment() {

    open fun getLayoutId(): Int? = null

    open fun getLayoutRes(): Int? = null

    open val layoutResId: Int? = null

    /** One of DialogFragment's STYLE_* values. */
    open val dialogStyle: Int = STYLE_NORMAL

    /** A WindowManager.LayoutParams.SOFT_INPUT_* value. */
    open val softInputMode: Int = android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    /** Horizontal padding of the content, in dp. */
    open val padding: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate because onCreateDialog reads theme afterwards.
        setStyle(dialogStyle, R.style.AppBottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            // The window can be null; in that case the soft-input mode is not set.
            window?.setSoftInputMode(softInputMode)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Precedence goes getLayoutId, then getLayoutRes, then layoutResId. If a subclass supplies
        // none of them, no content view is made.
        val layout = getLayoutId() ?: getLayoutRes() ?: layoutResId ?: return null
        return inflater.inflate(layout, container, false).apply {
            if (padding > 0) {
                // Converts dp to pixels and truncates. For example, 16 dp at density 2.75 gives 44
                // px; only the start and end padding change.
                val px = (padding * resources.displayMetrics.density).toInt()
                setPaddingRelative(px, paddingTop, px, paddingBottom)
            }
        }
    }

    fun hasComponent(type: Class<*>): Boolean = findComponent(type) != null

    fun <T> getComponent(type: Class<T>): T = requireComponent(type)

    fun hasInjector(type: Class<*>): Boolean = hasComponent(type)

    fun <T> getInjector(type: Class<T>): T = getComponent(type)

    fun analyticsContext(): Context = requireContext()

    open fun showError(error: Throwable) {
        // Falls back to the generic server error text when the throwable has no message.
        Toast.makeText(requireContext(), error.message ?: getString(R.string.server_error), Toast.LENGTH_SHORT).show()
    }

    open fun showThrowable(error: Throwable) = showError(error)
}
