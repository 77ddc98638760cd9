package mapper

import kh.Cart
import model.CartProduct
import model.ProductOption
import javax.inject.Inject

/**
 * A group of additional products of the server's cart to the group the additional-products dialog
 * shows: its products are the options, with the count chosen of each.
 */
class AdditionalProductsMapper @Inject constructor() {

    fun map(group: Cart.AdditionalGroup): CartProduct =
        CartProduct(
            groupId = group.id.toString(),
            title = group.name,
            description = group.description,
            price = group.price,
            maxCount = group.maxCount,
            includedCount = group.includedCount,
            options = group.products.map { product ->
                ProductOption(id = product.id, name = product.name, image = product.imageUrl, count = product.quantity)
            },
        )
}
