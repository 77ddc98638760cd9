/*
 * Shows how much money was saved. The factory stores the amount as an Int in the arguments, and
 * savedMoney reads it back lazily. onViewCreated shows the amount through MoneyFormatter next to a
 * plural label chosen by that same amount. initViews pads the logo by the status-bar inset and the
 * card by the navigation-bar inset.
 */
package brivono.banners

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import base.BannerBaseFragment
import delegates.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import formatting.MoneyFormatter
import ru.obterel.android.R
import ru.obterel.android.databinding.BrivoNoSavedMoneyBannerBinding
import ru.obterel.android.feature.user_year_review.flow.BannerFlow.BannerFlowType

class SavedMoneyBannerFragment : BannerBaseFragment() {
    private val bannerType: BannerFlowType = BannerFlowType.SAVED_MONEY
    val binding by viewBinding(BrivoNoSavedMoneyBannerBinding::bind)

    companion object Factory {
        private const val ARG_SAVED_MONEY = "BrivoNoSavedMoneyBannerFragment.ARG_SAVED_MONEY"

        fun newInstance(savedMoney: Int): SavedMoneyBannerFragment {
            return SavedMoneyBannerFragment().apply {
                arguments = bundleOf(
                    ARG_SAVED_MONEY to savedMoney
                )
            }
        }
    }


    /**
     * requireArguments throws when no arguments were set, and a missing key reads as 0.
     */
    val savedMoney by lazy { requireArguments().getInt(ARG_SAVED_MONEY) }

    override val layoutId: Int?
        get() = R.layout.brivo_no_saved_money_banner

    override fun initViews() {
        super.initViews()
        binding.ivLogo.applyInsetter { type(statusBars = true) { padding() } }
        binding.cardView.applyInsetter { type(navigationBars = true) { padding() } }
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            super.onViewCreated(view, savedInstanceState)

            // The amount is passed only as the quantity that picks the plural form; no format
            // arguments are given, so the figure itself appears only in tvSavedMoney.
            tvSavedMoneyLabel.text = resources.getQuantityString(R.plurals.saved_money_rub, savedMoney)
            tvSavedMoney.text = MoneyFormatter.format(savedMoney)
        }

    }

}
