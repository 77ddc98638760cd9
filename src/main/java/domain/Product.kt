package domain

/** A product of the menu with its variants (cart.mapper.CartItemMapper). */
data class Product(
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
    val ingredientIds: List<Int>,
    val sortOrder: Int,
    val hasVariants: Boolean,
    val categories: List<CategoryEntry>,
    val subcategoryId: Int?,
    val originalPrice: Double?,
    val isBanner: Boolean,
    val variantPrice: Double?,
    val variants: List<ProductVariant>,
) {
    data class ProductVariant(val isSelected: Boolean, val options: List<Option>) {
        data class Option(val price: Double)
    }
}

/** A subcategory of a menu category; [label] tags its products. */
data class CategoryEntry(val id: Int, val name: String, val isEnabled: Boolean, val label: String?)

/** A category of the menu with its subcategories and products. */
data class MenuCategory(val id: Int, val name: String, val categories: List<CategoryEntry>, val products: List<Product>)

/** A position of the cart: [productId] in [quantity]. */
data class CartItem(
    val productId: Int,
    val name: String,
    val imageUrl: String?,
    val description: String?,
    val price: Double,
    val hasVariants: Boolean,
    val comment: String?,
    val quantity: Double?,
    val isGift: Boolean,
    val originalPrice: Double?,
    val discount: Double?,
    val isBonus: Boolean,
    val giftId: Int?,
    val categoryId: Int,
    val modifiers: List<Int>,
    val ingredientIds: List<Int>,
    val comments: List<Int>,
    val promoEventId: Int?,
    val groupId: Int?,
    val tags: List<String>,
)
