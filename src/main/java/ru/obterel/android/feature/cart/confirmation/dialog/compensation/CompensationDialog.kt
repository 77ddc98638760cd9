/*
 * Lists the host presenter's availableCompensations, each as its name and formatted price, and
 * passes the tapped one to onCompensationSelected. The dialog must sit under a CartDetailsHost
 * fragment.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.compensation

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.obterel.android.R
import ru.obterel.android.feature.cart.details.CartDetailsHost
import money.MoneyFormatter

/** The compensations the order may take; the chosen one is applied to the cart. */
class CompensationDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val presenter = (parentFragment as CartDetailsHost).presenter
        // The tapped index maps back into this same list, so the labels and the compensations stay
        // in the same order.
        val compensations = presenter.availableCompensations
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.compensation_title)
            .setItems(compensations.map { "${it.name} — ${MoneyFormatter.formatPrice(it.price)}" }.toTypedArray()) { _, which ->
                presenter.onCompensationSelected(compensations[which])
            }
            .create()
    }
}
