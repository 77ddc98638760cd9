package ru.obterel.android.feature.courier

import base.BaseMvpFragment

/** The courier's position; nothing opens it yet. */
class CourierPositionFragment : BaseMvpFragment()
