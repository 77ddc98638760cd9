package ru.obterel.android.feature.cart.details.dialogs.select_address

/** How the address dialog opens. */
object SelectAddressOptions {

    /** With the delivery-type tabs, or for the one type already chosen. */
    enum class SelectAddressType { WITH_SELECTING_TYPE, WITHOUT_SELECTING_TYPE }
}
