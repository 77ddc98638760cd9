package converters

import model.CartItem
import model.CartState

/**
 * Positions out of stock to the state the stop-list dialog shows.
 */
class StopListMapper {

    fun toCartState(cartItems: List<CartItem>, cartIsEmpty: Boolean): CartState =
        CartState(items = cartItems, removeAll = cartIsEmpty)
}
