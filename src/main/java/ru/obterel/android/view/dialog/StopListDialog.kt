package ru.obterel.android.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.obterel.android.R

/** Some positions of the order are out of stock: the user confirms or declines leaving. */
class StopListDialog : DialogFragment() {

    private var onConfirmResult: (Boolean) -> Unit = {}

    fun setOnConfirmResult(listener: (Boolean) -> Unit) {
        onConfirmResult = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.stop_list_title)
            .setMessage(R.string.stop_list_message)
            .setPositiveButton(R.string.stop_list_confirm) { _, _ -> onConfirmResult(true) }
            .setNegativeButton(R.string.stop_list_cancel) { _, _ -> onConfirmResult(false) }
            .create()
}
