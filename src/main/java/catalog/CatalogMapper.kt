package catalog

import kh.CatalogItem
import kh.CategoryTagEntity
import model.CartProduct
import model.ProductOption
import javax.inject.Inject

/**
 * The catalog that comes with a delivery choice, grouped by category: one [CartProduct] per
 * category, its products as the options. Promotions are no products and stay out.
 */
class CatalogMapper @Inject constructor() {

    fun toCartProducts(
        items: List<CatalogItem>?,
        categories: List<CategoryTagEntity>,
    ): List<CartProduct> {
        val products = items.orEmpty()
        return categories.map { category ->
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
                            weight = item.weight,
                            rating = item.percentOfRating ?: 0f,
                            hasModifiers = !item.modifierGroups.isNullOrEmpty(),
                            discount = item.discount,
                        )
                    },
            )
        }
    }
}
