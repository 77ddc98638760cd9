package response

import kh.Cart
import kh.CatalogPage

/** cart/delivery: the cart, the positions that can't be made, and the menu of the chosen place. */
data class CheckoutResponse(val cart: Cart, val items: List<Cart.StopListItem>, val catalogPage: CatalogPage?)

/**
 * cart/send: whether the order was taken; when not, the cart as it is now. An order paid online
 * comes with the bank's page to pay on, the address that page returns to, and for SBP the QR link.
 */
data class OrderResponse(
    val isOk: Boolean,
    val orderId: Int?,
    val message: String?,
    val cart: Cart?,
    val paymentUrl: String? = null,
    val intentUrl: String? = null,
    val qrUrl: String? = null,
)

data class ReplaceOrderResponse(val cart: Cart, val items: List<Cart.StopListItem>)
