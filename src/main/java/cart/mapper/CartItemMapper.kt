/*
 * Turns domain catalog data into display models and back into cart items, and keeps no state of
 * its own. toMenuModel builds one CartMenu per MenuCategory from toCategoryModel, from
 * toSubcategoryModel for each enabled subcategory, and from toProductModel for each product, plus
 * an optional banner. toProductModel gets its shown price from resolvePrice and findLowestPrice,
 * and its in-cart count from the cart list passed in. toCartItem goes the other way and fills the
 * fields that a catalog item lacks with fixed defaults.
 */
package cart.mapper

import domain.CartItem
import domain.CategoryEntry
import domain.MenuCategory
import domain.Product
import domain.Product.ProductVariant

import catalog.CardType
import domain.CatalogContent

import domain.CartMenu

class CartItemMapper {
    fun toProductModel(domain: Product, cartItems: List<CartItem>): CatalogContent.CatalogItem {

        // For products with variants the shown price can differ from product.price, as
        // resolvePrice explains.
        val resolvedPrice = resolvePrice(domain)
        // Disabled categories are dropped, and mapNotNull then skips enabled ones with no label,
        // so subCategories can be shorter than categories.
        val listCategories = domain.categories
            .filter { it.isEnabled }
            .mapNotNull { it.label }
        // inCartItemsCount comes from the first cart entry with this id. It is 0 when no entry
        // matches.
        return CatalogContent.CatalogItem(id = domain.id,

            categoryId = domain.categoryId,
            name = domain.name,
            tags = domain.tags,
            description = domain.description,
            price = resolvedPrice,
            discount = domain.discount,
            weight = domain.weight,
            imageUrl = domain.imageUrl,
            rating = domain.rating,
            calories = domain.calories,
            ingredients = domain.ingredientIds,
            sortOrder = domain.sortOrder,
            hasVariants = domain.hasVariants,
            subCategories = listCategories,
            baseCategoryId = domain.subcategoryId,
            inCartItemsCount = findCartItemQuantity(domain.id, cartItems),
            originalPrice = domain.originalPrice)
    }

    fun toSubcategoryModel(domain: CategoryEntry,
                           categoryId: Int,
                           subcategorySort: Map<Int, Int>,
    ): CatalogContent.SubcategoryItem {
        val subcategorySortId = subcategorySort[categoryId]
        // The subcategory map is keyed by category id and holds the default subcategory id. With
        // {5 to 12} and categoryId 5, subcategory 12 is the default and every other subcategory is
        // not; a category absent from the map has no default.
        val isDefaultSubcategory = subcategorySortId != null && domain.id == subcategorySortId

        return CatalogContent.SubcategoryItem(id = domain.id, categoryId = categoryId, title = domain.name, isDefaultSubcategory = isDefaultSubcategory)
    }

    fun toCategoryModel(domain: MenuCategory): CatalogContent.CategoryHeader {
        return CatalogContent.CategoryHeader(id = domain.id, title = domain.name)
    }

    fun toMenuModel(domain: MenuCategory, subcategorySort: Map<Int, Int>, cartItems: List<CartItem>): CartMenu {
        val categoryModel = toCategoryModel(domain)
        val subcategoriesModel = domain.categories
            .filter { it.isEnabled }
            .map { toSubcategoryModel(it, domain.id, subcategorySort) }
        // Products are not filtered, so the banner product also appears here.
        val productsModel = domain.products.map { toProductModel(it, cartItems) }

        // Each toProductModel call builds a new item, so setting cardType on the banner leaves its
        // copy in products unchanged. The banner is null when no product is flagged.
        val bannerModel = domain.products
            .firstOrNull { it.isBanner }
            ?.let { toProductModel(it, cartItems) }
            ?.also { it.cardType = CardType.BANNER_CARD }


        return CartMenu(
            category = categoryModel,
            subcategories = subcategoriesModel,
            products = productsModel,
            banner = bannerModel
        )
    }

    /**
     * Arguments are positional, so their order must match the CartItem constructor. The cart-only
     * fields get null, 0.0, false or empty lists.
     */
    fun toCartItem(catalogItem: CatalogContent.CatalogItem) = CartItem(
        catalogItem.id,
        catalogItem.name,
        catalogItem.imageUrl,
        catalogItem.description,
        catalogItem.price,
        catalogItem.hasVariants,
        null,
        0.0,
        false,
        catalogItem.originalPrice,
        catalogItem.discount,
        false,
        null,
        catalogItem.categoryId,
        emptyList(),
        emptyList(),
        emptyList(),
        null,
        null,
        emptyList())


    private fun resolvePrice(product: Product): Double {
        return if (product.hasVariants) {
            // Fallback order is variantPrice, then the lowest option price of the first unselected
            // variant, then price; with variantPrice null and every variant selected, price is
            // used.
            product.variantPrice ?: findLowestPrice(product.variants) ?: product.price
        } else {
            product.price
        }
    }

    /**
     * Only the first variant whose isSelected is false is used. The result is null when none
     * exists, or when it has no options. Options priced 3.5 and 2.0 give 2.0.
     */
    private fun findLowestPrice(variants: List<ProductVariant>): Double? =
        variants.firstOrNull { !it.isSelected }
            ?.options
            ?.minOfOrNull { it.price }

    private fun findCartItemQuantity(itemId:Int, cartItems: List<CartItem>): Int {
        // Only the first entry with a matching productId counts, and a missing entry or null
        // quantity gives 0.
        return cartItems.firstOrNull { it.productId == itemId }?.quantity?.toInt() ?: 0
    }
}
