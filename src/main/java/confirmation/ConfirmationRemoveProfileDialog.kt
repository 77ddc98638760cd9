/*
 * A confirmation dialog for removing the profile. The positive button posts a fragment result with
 * CONFIRM set to true; cancel closes the dialog and posts nothing.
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
 * Asks whether to remove the profile for good; the answer goes to the parent under REQUEST_KEY.
 */
class ConfirmationRemoveProfileDialog : DialogFragment() {

    /**
     * The parent must listen under this exact request key and read CONFIRM from the bundle. The
     * dialog dismisses itself after either button.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.remove_profile_question)
            .setPositiveButton(R.string.remove_profile) { _, _ ->
                setFragmentResult(
                    "ru.goulash.mesto1pizza.ConfirmationRemoveProfileDialog.REQUEST_KEY",
                    bundleOf("ru.goulash.mesto1pizza.ConfirmationRemoveProfileDialog.CONFIRM" to true),
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
