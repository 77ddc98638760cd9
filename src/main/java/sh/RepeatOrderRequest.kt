package sh

/**
 * cart/repeatLastOrder: put an order's positions into the cart again.
 */
data class RepeatOrderRequest(val orderId: String?)
