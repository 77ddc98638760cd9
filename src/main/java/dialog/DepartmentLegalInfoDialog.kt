/*
 * A dialog fragment that shows a department's legal title and text. It reads them from its
 * arguments, so they are still there when the framework recreates the fragment.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import model.DepartmentInfo
import ru.obterel.android.R

/**
 * Shows a department's legal information.
 */
class DepartmentLegalInfoDialog : DialogFragment() {

    companion object {
        private const val ARG_INFO = "ru.goulash.mesto1pizza.DepartmentLegalInfoDialog.INFO"

        /**
         * Puts info into the arguments bundle, which the framework keeps across recreation.
         */
        fun newInstance(info: DepartmentInfo.LegalInfo): DepartmentLegalInfoDialog =
            DepartmentLegalInfoDialog().apply { arguments = bundleOf(ARG_INFO to info) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the key is missing, the dialog still opens with no title or message. A fragment made
        // without newInstance has no arguments at all, and then requireArguments throws.
        val info = BundleCompat.getParcelable(requireArguments(), ARG_INFO, DepartmentInfo.LegalInfo::class.java)
        return AlertDialog.Builder(requireContext())
            .setTitle(info?.title)
            .setMessage(info?.text)
            .setPositiveButton(R.string.department_legal_info_close, null)
            .create()
    }
}
