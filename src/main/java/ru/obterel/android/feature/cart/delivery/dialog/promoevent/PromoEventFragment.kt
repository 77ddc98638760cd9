package ru.obterel.android.feature.cart.delivery.dialog.promoevent

import base.BaseMvpFragment

/** A promo event of the cart; BonusesAndPromocodesFragment shows events in place, nothing opens this yet. */
class PromoEventFragment : BaseMvpFragment()
