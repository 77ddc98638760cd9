package http

import kh.Cart

/**
 * The server refused a cart change and sent the cart as it is now; stopList holds the positions
 * that can't be made.
 */
class CartException(
    message: String?,
    val cart: Cart?,
    var stopList: List<Cart.StopListItem>?
) : RuntimeException(message)
