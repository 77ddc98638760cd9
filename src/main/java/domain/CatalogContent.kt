/*
 * The row types a menu category is built from: header, subcategory and product rows, which
 * CartMenu groups together.
 */
package domain

import catalog.CardType

/** The rows a menu category maps to (cart.mapper.CartItemMapper). */
object CatalogContent {
    data class CatalogItem(
        val id: Int,
        val categoryId: Int,
        val name: String,
        val tags: List<String>,
        val description: String?,
        val price: Double,
        val discount: Double?,
        val weight: String?,
        val imageUrl: String?,
        val rating: Float,
        val calories: Int?,
        val ingredients: List<Int>,
        val sortOrder: Int,
        val hasVariants: Boolean,
        val subCategories: List<String>,
        val baseCategoryId: Int?,
        val inCartItemsCount: Int,
        val originalPrice: Double?,
    ) {
        /**
         * cardType is declared outside the constructor, so equals, hashCode and copy ignore it. A
         * copy therefore starts again at ITEM, and the value can be changed after the item is
         * created.
         */
        var cardType: CardType = CardType.ITEM
    }

    data class SubcategoryItem(val id: Int, val categoryId: Int, val title: String, val isDefaultSubcategory: Boolean)

    data class CategoryHeader(val id: Int, val title: String)
}

/** A menu category as rows: its header, subcategories, products and banner product. */
data class CartMenu(
    val category: CatalogContent.CategoryHeader,
    val subcategories: List<CatalogContent.SubcategoryItem>,
    val products: List<CatalogContent.CatalogItem>,
    val banner: CatalogContent.CatalogItem?,
)
