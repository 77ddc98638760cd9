package mapper

import model.CartItem
import model.CartProduct
import model.ProductOption

/**
 * A cart position to the group the additional-products dialog shows: the position's modifiers
 * are its options, with the amount chosen of each.
 */
class AdditionalProductsMapper {

    fun map(item: CartItem): CartProduct =
        CartProduct(
            groupId = item.id.toString(),
            title = item.name,
            price = item.price.toFloat(),
            options = item.modifiers.map { modifier ->
                ProductOption(id = modifier.id, name = modifier.name, count = modifier.amount.toInt())
            },
        )
}
