package ru.obterel.android.feature.user_year_review.flow

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import delegates.viewBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.UserYearReview
import money.MoneyFormatter
import rx.applySingleSchedulers
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentUserBrivoNoBinding

/** The user's year in review: orders, money saved, promo codes, and the gift promo code. */
class UserBrivoNoFragment : Fragment(R.layout.fragment_user_brivo_no) {

    private val binding by viewBinding(FragmentUserBrivoNoBinding::bind)

    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userApi = (requireActivity().application as ObterelApplication).appComponent!!.getUserApi()
        disposables.add(
            userApi.getUserBrivoNo()
                .applySingleSchedulers()
                .subscribe(::showReview) {},
        )
    }

    private fun showReview(review: UserYearReview) {
        binding.tvOrders.text = getString(R.string.year_review_orders, review.ordersCount ?: 0)
        binding.tvSavedMoney.text = getString(R.string.year_review_saved, MoneyFormatter.format(review.savedMoney ?: 0.0))
        binding.tvPromocodes.text = getString(R.string.year_review_promocodes, review.promocodesCount ?: 0)
        binding.tvPromocode.text = review.promocode?.code
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        /** The story id the year review takes in the home stories; no server story has it. */
        fun reviewStoryId(): Int = -1
    }
}
