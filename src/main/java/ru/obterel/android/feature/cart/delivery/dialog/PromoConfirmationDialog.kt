package ru.obterel.android.feature.cart.delivery.dialog

import ru.obterel.android.view.base.BaseDialogFragment

/** Confirms a promo; BonusesAndPromocodesFragment asks in place, nothing opens this yet. */
class PromoConfirmationDialog : BaseDialogFragment()
