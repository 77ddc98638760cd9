package ru.obterel.android.feature.catalog.stories

import base.BaseMvpFragment

/** The pager of the banners; nothing opens it yet. */
class BannerPagerFragment : BaseMvpFragment()
