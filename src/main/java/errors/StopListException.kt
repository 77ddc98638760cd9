package errors

import model.CartItem

/** Positions of the cart that can't be made, as cart items. */
class StopListException(message: String?, val items: List<CartItem>) : RuntimeException(message)
