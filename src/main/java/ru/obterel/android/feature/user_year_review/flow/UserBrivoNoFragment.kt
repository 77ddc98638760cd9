/*
 * Fetches the user's year review once the view exists, then fills a ViewPager2 with one page per
 * banner. The pages are built from factories made from the loaded review: three fixed banners,
 * plus a reward banner only when the review has a promo code. Banners report actions back through
 * BannerFlow.select; only REWARD does anything, which is to put the promo code on the clipboard.
 * The loaded review is kept so that select can read the code later. The subscription is cleared
 * with the view.
 */
package ru.obterel.android.feature.user_year_review.flow

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import base.BannerBaseFragment
import brivono.banners.CountPromocodesBannerFragment
import brivono.banners.PreviewBannerFragment
import brivono.banners.RewardBannerFragment
import brivono.banners.SavedMoneyBannerFragment
import delegates.viewBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.UserYearReview
import rx.applySingleSchedulers
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentUserBrivoNoBinding

/**
 * The user's year in review, banner by banner: the preview, the promo codes used, the money saved
 * and, when there is one, the gift promo code, which the reward banner copies.
 */
class UserBrivoNoFragment : Fragment(R.layout.fragment_user_brivo_no), BannerFlow {

    private val binding by viewBinding(FragmentUserBrivoNoBinding::bind)

    private val disposables = CompositeDisposable()

    private var review: UserYearReview? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the application's component has not been set up yet.
        val userApi = (requireActivity().application as ObterelApplication).appComponent!!.getUserApi()
        disposables.add(
            userApi.getUserBrivoNo()
                .applySingleSchedulers()
                .subscribe(::showReview) {},
        )
    }

    private fun showReview(review: UserYearReview) {
        this.review = review
        // listOfNotNull drops the reward factory when promocode is null, so the pager has 3 pages
        // without a code and 4 with one. Missing counts and amounts are shown as 0.
        val banners = listOfNotNull<() -> BannerBaseFragment>(
            { PreviewBannerFragment() },
            { CountPromocodesBannerFragment.newInstance(review.promocodesCount ?: 0) },
            { SavedMoneyBannerFragment.newInstance(review.savedMoney?.toInt() ?: 0) },
            review.promocode?.let { { RewardBannerFragment.newInstance(RewardBannerFragment.Reward(it.type, it.code)) } },
        )
        // The adapter is owned by this fragment, so its pages live in the fragment's child
        // fragment manager.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = banners.size

            // Each call runs the factory again, so the adapter gets a new fragment instance every
            // time it asks for a page.
            override fun createFragment(position: Int): Fragment = banners[position]()
        }
    }

    /** The reward banner's button copies the promo code. */
    override fun select(type: BannerFlow.BannerFlowType) {
        // Without a loaded review or a promo code, every banner type is ignored.
        val code = review?.promocode?.code ?: return
        if (type == BannerFlow.BannerFlowType.REWARD) {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.year_review_promocode), code))
        }
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the CompositeDisposable usable, so a recreated view can
        // add its new fetch.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        /** The story id the year review takes in the home stories; no server story has it. */
        fun reviewStoryId(): Int = -1
    }
}
