package response

import kh.Cart
import kh.CatalogPage

/** cart/delivery: the cart, the positions that can't be made, and the menu of the chosen place. */
data class CheckoutResponse(val cart: Cart, val items: List<Cart.StopListItem>, val catalogPage: CatalogPage?)

/** cart/send: whether the order was taken; when not, the cart as it is now. */
data class OrderResponse(val isOk: Boolean, val orderId: Int?, val message: String?, val cart: Cart?)

data class ReplaceOrderResponse(val cart: Cart, val items: List<Cart.StopListItem>)
