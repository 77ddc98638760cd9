package ru.obterel.android

import model.Delivery

/**
 * Screens opened from outside the main screen's own flow.
 */
object Navigator {

    fun mainScreen() = Screens.mainScreen()

    /** The main screen opened at [activeDestination]; for an order, its list when [isRedirectToOrdersList]. */
    fun mainScreen(
        activeDestination: MainActivity.Destination,
        orderId: Int?,
        isRedirectToOrdersList: Boolean,
    ) = Screens.mainScreen(
        navigate = activeDestination.action,
        orderId = orderId,
        isNewOrder = isRedirectToOrdersList,
    )

    /** The address and delivery screen for [type], opened from the cart. */
    fun selectAddressScreen(canBack: Boolean, cityFragmentWasShown: Boolean, type: Delivery.DeliveryType) =
        Screens.selectAddress(canBack, cityFragmentWasShown, type)
}
