package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.obterel.android.feature.user_year_review.flow.BannerFlow
import ru.obterel.android.feature.user_year_review.flow.BannerFlow.BannerFlowType

/**
 * One page of the year-review banners, hosted by [BannerFlow].
 */
abstract class BannerBaseFragment : Fragment() {

    open val layoutId: Int? = null

    /** The banner type this page reports to the flow, for pages that report one. */
    open val rewardType: BannerFlowType? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        layoutId?.let { inflater.inflate(it, container, false) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /** Applies the page's window insets. */
    open fun initViews() = Unit

    fun withBannersParent(block: BannerFlow.() -> Unit) {
        (parentFragment as? BannerFlow)?.block()
    }
}
