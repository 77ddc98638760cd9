package catalog

import menu.CartMenu

/**
 * A row of the home catalog: a category header, the category's tag chips, a product card, or a
 * whole category laid out horizontally. The view type of a row is its [type].
 */
sealed class CatalogContent {

    /** Identity of the row across list updates. */
    abstract val uniqueId: String

    abstract val type: CardType

    /** The category the row belongs to. */
    abstract val cId: Int

    data class CategoryHeader(val categoryId: Int, val name: String) : CatalogContent() {
        override val uniqueId: String get() = "category_$categoryId"
        override val type: CardType get() = CardType.CATEGORY
        override val cId: Int get() = categoryId
    }

    data class TagModel(val categoryId: Int, val items: List<SubcategoryItem>) : CatalogContent() {
        override val uniqueId: String get() = "tags_$categoryId"
        override val type: CardType get() = CardType.SUBCATEGORY
        override val cId: Int get() = categoryId
    }

    data class HorizontalModel(val menu: CartMenu, val isSelected: Boolean) : CatalogContent() {
        val categoryId: Int get() = menu.header.categoryId
        override val uniqueId: String get() = "horizontal_$categoryId"
        override val type: CardType get() = CardType.HORIZONTAL
        override val cId: Int get() = categoryId
    }

    /**
     * A product card; [cartCount] of it are in the cart. A banner card is the same product shown
     * once more at the top of its category.
     */
    data class CatalogItem(
        val id: Int,
        val sectionId: Int,
        val title: String?,
        val imageUrl: String?,
        val price: Double,
        val discountPrice: Float?,
        val hasModifiers: Boolean,
        val countAndWeight: String?,
        val selfDiscountPercent: Int?,
        val cartCount: Int,
        val rating: Float,
        val showDiscountBadge: Boolean,
        var cardType: CardType = CardType.ITEM,
    ) : CatalogContent() {
        override val uniqueId: String get() = "item_${id}_$cardType"
        override val type: CardType get() = cardType
        override val cId: Int get() = sectionId
    }

    /** A tag chip of a category. */
    data class SubcategoryItem(
        val id: Int,
        val categoryId: Int,
        val title: CharSequence,
        val selected: Boolean,
    )
}

enum class CardType { CATEGORY, SUBCATEGORY, ITEM, BANNER_CARD, NEW, HORIZONTAL }

/**
 * Whether two rows show the same: equal data, and for product cards the same card type too.
 */
fun isSameContent(a: CatalogContent, b: CatalogContent): Boolean =
    a == b && a.type == b.type
