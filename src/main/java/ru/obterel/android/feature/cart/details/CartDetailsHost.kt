package ru.obterel.android.feature.cart.details

/** The checkout screen, as the dialogs it opens reach its presenter. */
interface CartDetailsHost {
    val presenter: CartDetailsPresenter
}
