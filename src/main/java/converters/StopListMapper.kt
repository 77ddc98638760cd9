package converters

import model.CartItem
import model.CartState
import javax.inject.Inject

/**
 * Positions out of stock to the state the stop-list dialog shows.
 */
class StopListMapper @Inject constructor() {

    fun toCartState(cartItems: List<CartItem>, cartIsEmpty: Boolean): CartState =
        CartState(items = cartItems, removeAll = cartIsEmpty)
}
