package catalog

import kh.CatalogItem
import kh.CategoryTagEntity
import kh.PromotionEntity
import model.CartProduct
import model.ProductOption
import javax.inject.Inject

/**
 * The catalog that comes with a delivery choice, grouped by category: one [CartProduct] per
 * category, its products as the options. Promotions come first, as a group of their own.
 */
class CatalogMapper @Inject constructor() {

    fun toCartProducts(
        promotions: List<PromotionEntity>?,
        items: List<CatalogItem>?,
        categories: List<CategoryTagEntity>,
    ): List<CartProduct> {
        val products = items.orEmpty()
        val promotionGroup = promotions.orEmpty()
            .takeIf { it.isNotEmpty() }
            ?.let { list ->
                CartProduct(
                    groupId = PROMOTIONS_GROUP,
                    title = list.first().senderCompanyName,
                    options = list.map { ProductOption(id = it.id, name = it.title) },
                )
            }
        val categoryGroups = categories.map { category ->
            CartProduct(
                groupId = category.id.toString(),
                title = category.name,
                options = products
                    .filter { item -> item.catalogItemTags.orEmpty().contains(category.id) }
                    .map { item ->
                        ProductOption(
                            id = item.id,
                            name = item.name,
                            image = item.imageUrl,
                            isEnabled = item.isEnable,
                            price = item.price,
                        )
                    },
            )
        }
        return listOfNotNull(promotionGroup) + categoryGroups
    }

    private companion object {
        const val PROMOTIONS_GROUP = "promotions"
    }
}
