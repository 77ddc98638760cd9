/*
 * Sends a star rating and a comment for one order from a modal dialog. The order id and the
 * initial stars come from the arguments set by newInstance. submit sends them through
 * orderApi.rateOrder; on success it shows a thank-you toast and closes, and on failure it
 * re-enables the button and shows an error toast.
 */
package ru.obterel.android.feature.order.rating

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import base.BaseModalDialogFragment
import base.viewBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.Order
import rx.applySingleSchedulers
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentRatingOrderRedesignBinding

/** Rates an order: stars, already set to the rating the user tapped, and a comment. */
class RatingOrderRedesignFragment : BaseModalDialogFragment() {

    private val binding: FragmentRatingOrderRedesignBinding by viewBinding(FragmentRatingOrderRedesignBinding::bind)

    private val disposables = CompositeDisposable()

    override fun layoutResId(): Int? = R.layout.fragment_rating_order_redesign

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val orderId = requireArguments().getInt(ORDER_ID_KEY)
        // Applied only on first creation, so after a restore the bar keeps what the user set
        // rather than the tapped rating.
        if (savedInstanceState == null) binding.ratingBar.rating = requireArguments().getFloat(RATING_KEY)
        binding.btnSubmit.setOnClickListener { submit(orderId) }
    }

    private fun submit(orderId: Int) {
        // Stars are cut to a whole number, so 3.5 sends 3, and zero stars send nothing.
        val rating = binding.ratingBar.rating.toInt()
        if (rating == 0) return
        setLoading(true)
        val orderApi = (requireActivity().application as ObterelApplication).appComponent!!.getOrderApi()
        disposables.add(
            orderApi.rateOrder(orderId, emptyList(), Order.OrderScore(rating, binding.etComment.text.toString()))
                .applySingleSchedulers()
                .subscribe({
                    Toast.makeText(requireContext(), R.string.rating_order_thanks, Toast.LENGTH_SHORT).show()
                    dismiss()
                }, {
                    setLoading(false)
                    Toast.makeText(requireContext(), R.string.server_error, Toast.LENGTH_SHORT).show()
                }),
        )
    }

    /**
     * The button is disabled while the request runs, so one submit sends one rating.
     */
    private fun setLoading(loading: Boolean) {
        binding.progress.isVisible = loading
        binding.btnSubmit.isEnabled = !loading
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val ORDER_ID_KEY = "RatingOrderRedesignFragment.ORDER_ID"
        private const val RATING_KEY = "RatingOrderRedesignFragment.RATING"

        /**
         * A rating of 0 leaves the bar empty, and submit then sends nothing until a star is set.
         */
        fun newInstance(orderId: Int, rating: Float = 0f) = RatingOrderRedesignFragment().apply {
            arguments = bundleOf(ORDER_ID_KEY to orderId, RATING_KEY to rating)
        }
    }
}
