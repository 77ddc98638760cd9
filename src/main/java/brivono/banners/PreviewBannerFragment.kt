/*
 * Shows the reward preview banner, which takes no arguments and sets no text. It only gives the
 * base class its layout id. In initViews it pads the logo by the status-bar inset and the card by
 * the navigation-bar inset.
 */
package brivono.banners

import base.BannerBaseFragment
import delegates.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import ru.obterel.android.R
import ru.obterel.android.databinding.BrivoNoRewardPreviewBannerBinding
import ru.obterel.android.feature.user_year_review.flow.BannerFlow.BannerFlowType

class PreviewBannerFragment : BannerBaseFragment() {

    private val bannerType: BannerFlowType = BannerFlowType.REWARD_PREVIEW

    val binding by viewBinding(BrivoNoRewardPreviewBannerBinding::bind)

    override val layoutId: Int?
        get() = R.layout.brivo_no_reward_preview_banner

    override fun initViews() {
        super.initViews()

        binding.ivLogo.applyInsetter { type(statusBars = true) { padding() } }
        binding.cardView.applyInsetter { type(navigationBars = true) { padding() } }
    }

}
