package ru.obterel.android.feature.cart.confirmation.dialog.sbp

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ru.obterel.android.R

/** SBP payment: opens the bank app on the payment's QR link. */
class SbpPaymentDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.sbp_payment_title)
            .setPositiveButton(R.string.sbp_payment_open_bank) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(requireArguments().getString(ARG_QR_URL))))
            }
            .create()

    companion object {
        private const val ARG_QR_URL = "SbpPaymentDialog.QR_URL"

        fun newInstance(url: String, qrUrl: String) = SbpPaymentDialog().apply {
            arguments = bundleOf(ARG_QR_URL to qrUrl)
        }
    }
}
