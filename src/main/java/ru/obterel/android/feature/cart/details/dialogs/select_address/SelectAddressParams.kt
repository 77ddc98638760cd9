package ru.obterel.android.feature.cart.details.dialogs.select_address

/** How CartDetailsSelectAddressDialog opens: with the delivery-type switch or without it. */
class SelectAddressParams {
    enum class Mode { WITH_SELECTING_TYPE, WITHOUT_SELECTING_TYPE }
}
