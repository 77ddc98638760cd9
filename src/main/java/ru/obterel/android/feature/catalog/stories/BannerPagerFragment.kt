/*
 * Loads the promo banners and pages through them, with the year-review page always first.
 * setupViews fetches the banners, turns each item into a BannerModel and passes the list to
 * showBanners. showBanners saves the list in banners and builds the list of page ids. showPageIds
 * then installs a new adapter that turns each id back into a page. The progress indicator is shown
 * before the request and hidden when it ends either way, and the subscription is cleared with the
 * view.
 */
package ru.obterel.android.feature.catalog.stories

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import banner.BannerModel
import banner.BannerStatus
import base.BaseMvpFragment
import base.viewBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import pages.BannersView
import pages.PagesView
import rx.applySingleSchedulers
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentBannerPagerBinding
import ru.obterel.android.feature.user_year_review.flow.UserBrivoNoFragment

/**
 * The banners shown after sign-in, one page each: the user's year review first, then the server's
 * banners (info/banners). The close button goes back.
 */
class BannerPagerFragment : BaseMvpFragment(), PagesView, BannersView {

    private val binding by viewBinding(FragmentBannerPagerBinding::bind)

    private val disposables = CompositeDisposable()

    /**
     * Holds the last list given to showBanners. createFragment and showBanner look pages up in it,
     * so it has to be set before the adapter is built.
     */
    private var banners: List<BannerModel> = emptyList()

    override fun getLayoutResId(): Int = R.layout.fragment_banner_pager

    override fun setupViews() {
        binding.btnClose.setOnClickListener { close() }
        showProgress()
        disposables.add(
            (requireActivity().application as ObterelApplication).appComponent!!.getPromoApi()
                .fetchPromoBanners()
                .map { page -> page.items.map { BannerModel(it.id, it.title, it.description, it.imageUrl) } }
                .applySingleSchedulers()
                .doFinally(::hideProgress)
                .subscribe(::showBanners) { error ->
                    showBanners(emptyList())
                    // The pager is first built with no banners, so the review page still shows,
                    // and only then is the error reported.
                    showError(error.message)
                },
        )
    }

    override fun showBanners(bannerModels: List<BannerModel>) {
        banners = bannerModels
        // Page 0 is the review story and the banner ids follow in server order; for example,
        // banners 7 and 9 give the pages review, 7, 9.
        showPageIds(intArrayOf(UserBrivoNoFragment.reviewStoryId()) + bannerModels.map { it.id })
        scrollToPage(0, false)
    }

    override fun showPageIds(pageIdArray: IntArray) {
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pageIdArray.size

            // An id with a matching banner becomes a BannerFragment; any other id, the review id
            // included, becomes a UserBrivoNoFragment.
            override fun createFragment(position: Int): Fragment =
                banners.firstOrNull { it.id == pageIdArray[position] }?.let { BannerFragment.newInstance(it) } ?: UserBrivoNoFragment()
        }
    }

    override fun scrollToPage(startIdx: Int, smoothScroll: Boolean) {
        binding.viewPager.setCurrentItem(startIdx, smoothScroll)
    }

    override fun showPageBanners(pageId: Int, bannerModels: List<BannerModel>) = showBanners(bannerModels)

    /** No per-banner status is shown. */
    override fun updateBannerStatus(model: BannerModel, position: Int, status: BannerStatus.Status) = Unit

    /**
     * Adds one to skip the review page at 0: the banner at index 1 scrolls to page 2, and a model
     * not in the list gives index -1 and so page 0.
     */
    override fun showBanner(model: BannerModel) = scrollToPage(banners.indexOf(model) + 1, true)

    override fun showProgress() = setProgressVisible(true)

    override fun hideProgress() = setProgressVisible(false)

    override fun setLoading() = showProgress()

    override fun showLoading() = showProgress()

    override fun showLoading(value: Boolean) = setProgressVisible(value)

    override fun setProgressVisible(visible: Boolean) {
        binding.progress.isVisible = visible
    }

    override fun showNoInternet() = showErrorMessage(R.string.server_error)

    override fun showError() = showErrorMessage(R.string.server_error)

    override fun showError(message: String?) = showNetworkError(message)

    override fun hideBanners() {
        binding.viewPager.isVisible = false
    }

    override fun close() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
