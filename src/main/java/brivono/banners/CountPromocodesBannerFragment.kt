/*
 * Shows a banner with a number of promocodes. The factory puts the count into the fragment
 * arguments, and countPromocodes reads it back lazily on first use. onViewCreated writes the
 * number and a plural label chosen by that same count into the binding. initViews pads the logo by
 * the status-bar inset and the card by the navigation-bar inset.
 */
package brivono.banners

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import base.BannerBaseFragment
import delegates.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import ru.obterel.android.R
import ru.obterel.android.databinding.BrivoNoCountPromocodesBannerBinding
import ru.obterel.android.feature.user_year_review.flow.BannerFlow.BannerFlowType

class CountPromocodesBannerFragment : BannerBaseFragment() {
    val binding by viewBinding(BrivoNoCountPromocodesBannerBinding::bind)
    private val bannerType: BannerFlowType = BannerFlowType.COUNT_PROMOCODES

    companion object Factory {
        private const val ARG_COUNT_PROMOCODES = "BrivoNoCountPromocodesBannerFragment.ARG_COUNT_PROMOCODES"

        /**
         * The count goes into the arguments bundle rather than a field, so the restored fragment
         * can still read it.
         */
        fun newInstance(countPromocodes: Int): CountPromocodesBannerFragment {
            return CountPromocodesBannerFragment().apply {
                arguments = bundleOf(
                    ARG_COUNT_PROMOCODES to countPromocodes
                )
            }
        }
    }

    /**
     * requireArguments throws if the fragment was created without arguments, and getInt yields 0
     * when the key is absent.
     */
    val countPromocodes by lazy { requireArguments().getInt(ARG_COUNT_PROMOCODES) }

    override val layoutId: Int?
        get() = R.layout.brivo_no_count_promocodes_banner

    override fun initViews() {
        super.initViews()
        binding.ivLogo.applyInsetter { type(statusBars = true) { padding() } }
        binding.cardView.applyInsetter { type(navigationBars = true) { padding() } }
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            super.onViewCreated(view, savedInstanceState)

            tvCount.text = countPromocodes.toString()
            // The count picks the plural form by locale rules, so 1 and 5 can get differently
            // worded labels.
            tvCountLabel.text = resources.getQuantityText(R.plurals.count_promocodes, countPromocodes)
        }

    }

}
