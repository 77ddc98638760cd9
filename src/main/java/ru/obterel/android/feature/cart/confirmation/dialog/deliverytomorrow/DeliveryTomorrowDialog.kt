package ru.obterel.android.feature.cart.confirmation.dialog.deliverytomorrow

import ru.obterel.android.view.base.BaseDialogFragment

/** Offers delivery tomorrow; nothing opens it yet. */
class DeliveryTomorrowDialog : BaseDialogFragment()
