/*
 * Flattens add-on groups into one display list of AdditionalItem rows. Each group that has at
 * least one chosen product adds a title row, then one row per product with a positive quantity,
 * then an optional free-count row and an optional paid-count row. Product rows copy fields from
 * their group's title row, so the title row is built before the products are mapped.
 */
package app.mapper

import model.CartProduct as AdditionalGroup
import model.ProductOption as AdditionalProduct
import model.AdditionalItem

class AdditionalMapper {

    fun toItems(additionals: List<AdditionalGroup>): List<AdditionalItem> {
        // No input means no rows, and the loop below is skipped.
        if (additionals.isEmpty()) {
            return emptyList()
        }
        val result = mutableListOf<AdditionalItem>()
        additionals.forEach { group ->
            val freeItems = group.freeCount ?: 0
            val price = group.price
            val titleItem = titleItem(group)
            var count = 0
            // The map runs once per kept product and adds its quantity to count, so quantities 2,
            // 0 and 3 give two product rows and a count of 5.
            val productModels = group.products.filter { it.quantity > 0 }.map {
                count += it.quantity
                productItem(it, titleItem)
            }

            // A group where nothing is chosen emits nothing, not even its title row.
            if (count > 0) {
                result.add(titleItem)
                result.addAll(productModels)
                if (freeItems > 0) {
                    result.add(freeItem(freeItems))
                }
                if (price > 0f) {
                    // The paid count is the total chosen minus the free allowance, so a count of 5
                    // with freeCount 2 gives a paid row with quantity 3.
                    val paidItems = count - freeItems
                    result.add(paidItem(price, paidItems))
                }
            }
        }
        return result
    }

    /**
     * Title and description come from the group's title row, and so do count and price, which
     * titleItem always sets to 0 and 0f.
     */
    private fun productItem(product: AdditionalProduct, groupItem: AdditionalItem): AdditionalItem {
        return AdditionalItem(
            kind = AdditionalItem.Kind.PRODUCT,
            id = product.id,
            name = product.name,
            title = groupItem.title,
            description = groupItem.description,
            count = groupItem.count,
            price = groupItem.price,
            quantity = product.quantity
        )
    }

    private fun titleItem(group: AdditionalGroup) = AdditionalItem(
        kind = AdditionalItem.Kind.TITLE,
        id = 0,
        name = "",
        title = group.title,
        description = group.description,
        count = 0,
        price = 0f,
        quantity = 0
    )

    private fun paidItem(addPrice: Float, paidCount: Int) = AdditionalItem(
        kind = AdditionalItem.Kind.PAID_COUNT,
        id = 0,
        name = "",
        title = "",
        description = "",
        count = 0,
        price = addPrice,
        quantity = paidCount
    )

    private fun freeItem(freeCount: Int) = AdditionalItem(
        kind = AdditionalItem.Kind.FREE_COUNT,
        id = 0,
        name = "",
        title = "",
        description = "",
        count = freeCount,
        price = 0f,
        quantity = 0
    )
}
