/*
 * Shows an alert whose title and message come from the fragment arguments. Those arguments must be
 * set through newInstance, because they are stored in a Bundle and a recreated fragment reads them
 * back from there.
 */
package ru.obterel.android.view.base

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * A plain alert with a title, a message and an OK button.
 */
class ErrorDialogFragment : DialogFragment() {

    val dialogTag: String = "ErrorDialogFragment"

    /**
     * requireArguments throws if the fragment was made without newInstance.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString(ARG_TITLE))
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        private const val ARG_TITLE = "ErrorDialogFragment.ARG_TITLE"
        private const val ARG_MESSAGE = "ErrorDialogFragment.ARG_MESSAGE"

        fun newInstance(title: String, message: String): ErrorDialogFragment =
            ErrorDialogFragment().apply {
                arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message)
            }
    }
}
