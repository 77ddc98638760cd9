package sh

/**
 * cart/repeatLastOrder: put an order's positions into the cart again (toReplace: instead of what
 * the cart holds), for its owner, with what to do with positions that can't be made.
 */
data class RepeatOrderRequest(
    val toReplace: Boolean,
    val orderId: String?,
    val owner: String?,
    val stopListHandlingPolicy: String
)
