package ru.obterel.android.feature.catalog.stories

import base.BaseMvpFragment

/** One banner of the stories; nothing opens it yet. */
class BannerFragment : BaseMvpFragment()
