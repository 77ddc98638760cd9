/*
 * A list dialog that returns the tapped entry to its caller as a fragment result.
 */
package gender

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import ru.obterel.android.R

/**
 * Gender choice: 1 for male, 2 for female, sent to the parent under request_key.
 */
class SelectGenderDialog : DialogFragment() {

    /**
     * [which] is the 0-based row, so tapping the second row sends 1 + 1 = 2. A list dialog built
     * this way closes itself after the tap.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.male), getString(R.string.female))) { _, which ->
                setFragmentResult(
                    "ru.goulash.mesto1pizza.SelectGenderDialog.request_key",
                    bundleOf("ru.goulash.mesto1pizza.SelectGenderDialog.result_key" to which + 1),
                )
            }
            .create()

    companion object {
        // Takes no arguments and sets none.
        fun newInstance() = SelectGenderDialog()
    }
}
