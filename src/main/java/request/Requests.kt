package request

import dto.GeoAddress

/** cart/send: the order from the cart, with its comment, payment and e-mail for the receipt. */
data class CreateOrderRequest(
    val comment: CommentRequest,
    val transactionInfo: PaymentRequest,
    val emailInfo: EmailRequest
) {
    data class CommentRequest(val comment: String?)

    data class EmailRequest(val email: String?)
}

/** cart/payment, and the payment part of [CreateOrderRequest]. */
data class PaymentRequest(
    val paymentType: String,
    val paymentProvider: Int,
    val onlinePayment: OnlinePaymentRequest?,
    val isDefault: Boolean,
    /** The sum a cash order is paid with, for the change; 0 for none. */
    val change: Int = 0
) {
    data class OnlinePaymentRequest(
        val provider: Int,
        val transaction: String?,
        val token: String?,
        val orderId: String?,
        val paySum: Double?
    )
}

/** cart/delivery: how and where the cart goes, and what to do with positions that can't be made. */
data class DeliveryInfoRequest(
    val cityId: Int?,
    val deliveryType: String,
    val address: GeoAddress?,
    val restaurantId: Int?,
    val stopListHandlingPolicy: String
)

/**
 * cart/product: with a cartItemId, sets that position to quantity (0 removes it) with these
 * modifiers and comments; without one, adds quantity of the product.
 */
data class ReplaceItemRequest(
    val productId: Int,
    val cartItemId: Int?,
    val quantity: Double,
    val modifiers: List<Modifier>,
    val promoEventId: Int?,
    val comments: List<Int>?
) {
    data class Modifier(val id: Int, val amount: Int, val groupId: Int?)
}

/** cart/products: sets the quantity of each listed position; isFull makes the list the whole cart. */
data class UpdateItemsRequest(val items: List<ItemRequest>, val isFull: Boolean) {
    data class ItemRequest(val id: Int, val quantity: Double, val modifiers: List<ReplaceItemRequest.Modifier>)
}
