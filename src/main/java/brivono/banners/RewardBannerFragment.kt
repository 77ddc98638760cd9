/*
 * Shows a promocode reward. newInstance stores a serializable Reward in the arguments, and the
 * lazy reward property reads it back. onViewCreated builds the title from the promo type and shows
 * the code. Clicking the button calls select with rewardType on the banners parent, then switches
 * the button label and icon.
 */
package brivono.banners

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import base.BannerBaseFragment
import delegates.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import model.UserYearReview
import ru.obterel.android.R
import ru.obterel.android.databinding.BrivoNoRewardBannerBinding
import ru.obterel.android.feature.user_year_review.flow.BannerFlow.BannerFlowType
import java.io.Serializable

class RewardBannerFragment : BannerBaseFragment() {

    /**
     * Overrides the base property, and this value is what the click handler passes to select.
     */
    override val rewardType: BannerFlowType = BannerFlowType.REWARD


    /**
     * Serializable lets bundleOf place the whole reward, type and code together, into the
     * arguments bundle.
     */
    data class Reward(val type: UserYearReview.Promocode.PromoType, val promocode: String) : Serializable

    companion object Factory {

        private const val ARG_REWARD = "BrivoNoRewardBannerFragment.ARG_REWARD"

        fun newInstance(reward: Reward): RewardBannerFragment {
            return RewardBannerFragment().apply {
                arguments = bundleOf(
                    ARG_REWARD to reward
                )
            }
        }

    }

    val binding by viewBinding(BrivoNoRewardBannerBinding::bind)

    override val layoutId: Int?
        get() = R.layout.brivo_no_reward_banner

    override fun initViews() {
        super.initViews()

        // Only the button is padded, by the navigation-bar inset; no status-bar inset is applied
        // here.
        binding.bannerBtn.applyInsetter {
            type(navigationBars = true) { padding() }
        }
    }

    val reward: Reward? by lazy {
        // The safe cast gives null when the key is missing or holds another type; then the let
        // block is skipped and the title and code views keep their layout text.
        @Suppress("DEPRECATION")
        requireArguments().getSerializable(ARG_REWARD) as? Reward
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            super.onViewCreated(view, savedInstanceState)

            // Tells the banners parent about this banner and marks the promocode as copied
            bannerBtn.setOnClickListener {
                withBannersParent { select(rewardType) }

                // The label and icon are set directly on the view, so after a click they stay
                // until the view is inflated again.
                bannerBtn.text = "Промокод скопирован"
                bannerBtn.setStartIconDrawable(R.drawable.ic_checkmark)
            }

            reward?.let {
                tvTitle.text = buildString {
                    append("Ваш промокод")
                    // Every promo type is covered; DISCOUNT, GIFT and BONUS each add a second
                    // line, while UNDEFINED leaves only the first line.
                    when (it.type) {
                        UserYearReview.Promocode.PromoType.DISCOUNT -> append("\nна скидку")
                        UserYearReview.Promocode.PromoType.GIFT -> append("\nна подарок")
                        UserYearReview.Promocode.PromoType.BONUS -> append("\nна бонусы")
                        UserYearReview.Promocode.PromoType.UNDEFINED -> {}
                    }
                }
                tvPromocode.text = it.promocode
            }
        }

    }


}
