package ru.obterel.android.feature.address

import base.BaseMvpFragment

/** The delivery-selection flow; nothing opens it yet. */
class SelectDeliveryFlowFragment : BaseMvpFragment()
