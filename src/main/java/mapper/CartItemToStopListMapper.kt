package mapper

import model.CartItem
import stoplist.ui.StopListNewDialog

/**
 * A position of the stop list to a row of the stop-list dialog: how many were in the cart and how
 * many can be had now.
 */
class CartItemToStopListMapper {

    fun map(item: CartItem): StopListNewDialog.StopListItem =
        StopListNewDialog.StopListItem(
            id = item.id,
            title = item.name,
            image = item.image,
            oldQuantity = item.quantity.toInt(),
            newQuantity = item.limit ?: 0,
        )
}
