/*
 * Lists every payment from the host presenter's allPayments by title. A tap sends the chosen
 * payment object in a bundle under a fixed request key to the parent fragment manager, where the
 * checkout listens.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.payment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ru.obterel.android.R
import ru.obterel.android.feature.cart.details.CartDetailsHost

/** Every payment way of the checkout; the chosen one goes back to the checkout as a result. */
class CartPaymentFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The tapped index points into this list, so the title shown and the payment sent always
        // match.
        val payments = (parentFragment as CartDetailsHost).presenter.allPayments()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.cart_details_payment_title)
            .setItems(payments.map { it.title }.toTypedArray()) { _, which ->
                parentFragmentManager.setFragmentResult(
                    "ru.goulash.mesto1pizza.CHOOSE_PAYMENT_TYPE_DIALOG",
                    bundleOf("ru.goulash.mesto1pizza.PAYMENT_TYPE" to payments[which]),
                )
            }
            .create()
    }
}
