/*
 * Asks which bill the courier should bring change for, using a number field. The positive button
 * sends the parsed number and the negative button sends 0, both through setChange on the
 * CartDetailsHost presenter. An empty fragment result follows to tell the host the choice was
 * made.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.payment

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.obterel.android.R
import ru.obterel.android.feature.cart.details.CartDetailsHost

/** Asks which sum the courier should bring change from; "without change" sets 0. */
class CartChangeRedesignDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setHint(R.string.change_hint)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.change_title)
            .setView(input)
            .setPositiveButton(R.string.change_done) { _, _ -> done(input.text.toString().toIntOrNull() ?: 0) }
            .setNegativeButton(R.string.without_sdacha) { _, _ -> done(0) }
            .create()
    }

    /**
     * Empty or unparsable input from the positive button also arrives here as 0. The presenter is
     * updated before the result is sent, so a listener that reads the presenter sees the new
     * value.
     */
    private fun done(change: Int) {
        (parentFragment as CartDetailsHost).presenter.setChange(change)
        parentFragmentManager.setFragmentResult("ru.goulash.mesto1pizzaCart.Change.REQUEST.KEY", Bundle())
    }

    companion object {
        fun newInstance() = CartChangeRedesignDialog()
    }
}
