package ru.obterel.android.feature.order.rating.dialog

import ru.obterel.android.view.base.BaseDialogFragment

/** Rates the components of an order's product; nothing opens it yet. */
class RatingOrderProductComponentsDialog : BaseDialogFragment()
