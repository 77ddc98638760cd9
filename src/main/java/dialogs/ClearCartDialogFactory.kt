/*
 * Builds the confirmation dialog for clearing the cart. The dialog reports the user's choice as a
 * fragment result instead of through a callback.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ru.obterel.android.R

/** The question before the cart is cleared; the answer goes to "…request_key" as "result_key". */
object ClearCartDialogFactory {

    fun create(): DialogFragment = ClearCartDialog()

    class ClearCartDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.clear_cart_question)
                .setPositiveButton(R.string.clear_cart_yes) { _, _ -> answer(true) }
                .setNegativeButton(R.string.clear_cart_no) { _, _ -> answer(false) }
                .create()

        // The result is set on the parent fragment manager, so the listener must be registered
        // there under the same request key. Dismissing the dialog without pressing a button sends
        // no result.
        private fun answer(isClear: Boolean) =
            parentFragmentManager.setFragmentResult("ru.goulash.mesto1pizza.request_key", bundleOf("result_key" to isClear))
    }
}
