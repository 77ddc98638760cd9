/*
 * Moxy view for banners. OneExecutionStateStrategy commands, such as progress, errors, showBanners
 * and showBanner, run once and are not replayed after the view re-attaches. AddToEndSingleStrategy
 * commands keep only their latest call in the view state and replay it to a re-attached view.
 */
package pages

import banner.BannerModel
import banner.BannerStatus
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import view.BaseView
import view.ErrorView

interface BannersView : MvpView,
    BaseView,
    ErrorView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBanners(bannerModels: List<BannerModel>)

    /**
     * AddToEndSingle drops earlier calls of this same method, so only the most recently shown
     * page's banners survive in the view state, not one entry per pageId.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPageBanners(pageId: Int, bannerModels: List<BannerModel>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateBannerStatus(model: BannerModel, position: Int, status: BannerStatus.Status)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBanner(model: BannerModel)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNoInternet()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideBanners()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun close()

}
