/*
 * Asks whether to update now. Either button posts a Boolean under RESULT_KEY to REQUEST_KEY and
 * then dismisses. Every dismissal also runs the optional callback. The callback lives in a plain
 * field, so a recreated dialog has none until setOnDismissCallback is called again.
 */
package update

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import base.BaseModalDialogFragment
import base.viewBinding
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogNewUpdateBinding

/**
 * A new version of the app is out. Posts true under RESULT_KEY when the user wants to update,
 * false when not now.
 */
class NewUpdateHomeDialog : BaseModalDialogFragment() {

    private val binding: DialogNewUpdateBinding by viewBinding(DialogNewUpdateBinding::bind)

    private var onDismissCallback: (() -> Unit)? = null

    override fun layoutResId(): Int? = R.layout.dialog_new_update

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnUpdate.setOnClickListener { close(true) }
        binding.btnLater.setOnClickListener { close(false) }
    }

    private fun close(update: Boolean) {
        // The result is posted before dismiss so the listener gets the answer; closing by back or
        // an outside tap posts nothing.
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to update))
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after every dismissal, whether from a button or not.
        onDismissCallback?.invoke()
    }

    companion object {
        private const val REQUEST_KEY = "NewUpdateHomeDialog.REQUEST_KEY"
        private const val RESULT_KEY = "NewUpdateHomeDialog.RESULT_KEY"
        private const val SOURCE_KEY = "NewUpdateHomeDialog.SOURCE"

        /** [source] names the screen the dialog was shown on. */
        fun newInstance(source: String) = NewUpdateHomeDialog().apply {
            arguments = bundleOf(SOURCE_KEY to source)
        }
    }
}
