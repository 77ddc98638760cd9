/*
 * A plain information dialog with a title, a message and an OK button that only closes it. It
 * talks to no presenter and sends no result.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.closestself

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.obterel.android.R

/** Tells that the order was moved to pickup from the closest restaurant. */
class DeliveryClosestSelfDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.closest_self_title)
            .setMessage(R.string.closest_self_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun newInstance() = DeliveryClosestSelfDialog()
    }
}
