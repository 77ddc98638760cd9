/*
 * A confirmation dialog for logging out. Only the positive button sends a fragment result, with
 * LOGOUT set to true; cancel just closes the dialog and sends nothing.
 */
package confirmation

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import ru.obterel.android.R

/**
 * Asks whether to log out; the answer goes to the parent under REQUEST_KEY.
 */
class ConfirmationExitProfileDialog : DialogFragment() {

    /**
     * The listener must use this exact request key string and read the LOGOUT key from the bundle.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.exit_profile_question)
            .setPositiveButton(R.string.exit_profile_confirm) { _, _ ->
                setFragmentResult(
                    "ru.goulash.mesto1pizza.ConfirmationExitProfileDialog.REQUEST_KEY",
                    bundleOf("ru.goulash.mesto1pizza.ConfirmationExitProfileDialog.LOGOUT" to true),
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
