package ru.obterel.android.feature.cart.delivery.dialog.additional

/** A tap on an option of the additional-products list. */
sealed class CartAdditionalEvent {
    data class Increment(val groupId: String, val productId: Int) : CartAdditionalEvent()
    data class Decrement(val groupId: String, val productId: Int) : CartAdditionalEvent()
}
