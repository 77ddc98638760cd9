/*
 * Declares Dagger members-injection methods for BannerFragment, BannerPagerFragment,
 * StoriesActivity and UserBrivoNoFragment; each call fills the passed object's injected members.
 */
package app.injection

import ru.obterel.android.feature.catalog.stories.BannerFragment
import ru.obterel.android.feature.catalog.stories.BannerPagerFragment
import ru.obterel.android.feature.user_year_review.flow.UserBrivoNoFragment
import stories.StoriesActivity

interface BannerInjector {
    fun injectBanner(frg: BannerFragment)
    fun injectBannerPager(frg: BannerPagerFragment)
    fun injectStoriesActivity(act: StoriesActivity)
    fun injectUserBrivoNo(frg: UserBrivoNoFragment)
}
