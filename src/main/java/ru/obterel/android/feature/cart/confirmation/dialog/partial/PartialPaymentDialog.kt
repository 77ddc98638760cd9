/*
 * Lets the user type how many bonuses to spend. The DialogData given to newInstance sets the upper
 * limit and the starting value. The confirm button sends the clamped number to the parent fragment
 * manager under REQUEST_KEY, then dismisses. A host must listen on that key in the manager the
 * dialog was shown in.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.partial

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import kotlinx.parcelize.Parcelize
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogPartialPaymentBinding
import ru.obterel.android.view.base.BaseDialogFragment

/**
 * How many bonuses to pay with: at most what the user has and what the order may take. The choice
 * goes to [REQUEST_KEY] as [RESULT_BONUSES].
 */
class PartialPaymentDialog : BaseDialogFragment() {

    /** The user's [availableBonuses], the [payableSum] of the order and the cost of a bonus. */
    @Parcelize
    data class DialogData(
        val availableBonuses: Int,
        val payableSum: Float,
        val bonusCost: Double,
        val availableBonusesForPartialPayments: Int,
        val selectedBonuses: Int,
    ) : Parcelable

    override fun getLayoutId() = R.layout.dialog_partial_payment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = BundleCompat.getParcelable(requireArguments(), ARG_DATA, DialogData::class.java)!!
        // The limit is the smaller of the user's balance and the order's allowance; for example,
        // 500 and 320 give 320.
        val max = minOf(data.availableBonuses, data.availableBonusesForPartialPayments)
        val binding = DialogPartialPaymentBinding.bind(view)
        binding.maxBonuses.text = getString(R.string.partial_payment_max, max)
        // A stored choice above the limit is cut down, so 400 selected with a limit of 320 starts
        // the field at 320.
        binding.bonuses.setText(minOf(data.selectedBonuses, max).toString())
        binding.confirm.setOnClickListener {
            // Text that isn't an integer gives 0, and numbers outside 0..max are clamped. With a
            // limit of 320, -5 gives 0 and 1000 gives 320.
            val bonuses = binding.bonuses.text.toString().toIntOrNull()?.coerceIn(0, max) ?: 0
            parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_BONUSES to bonuses))
            dismiss()
        }
    }

    companion object {
        const val REQUEST_KEY = "PartialPaymentDialog.REQUEST_KEY"
        const val RESULT_BONUSES = "PartialPaymentDialog.RESULT_BONUSES"
        private const val ARG_DATA = "PartialPaymentDialog.ARG_DATA"

        fun newInstance(data: DialogData) = PartialPaymentDialog().apply { arguments = bundleOf(ARG_DATA to data) }
    }
}
