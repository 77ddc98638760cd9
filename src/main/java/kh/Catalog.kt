package kh

/**
 * The menu: its categories, products and promotions (menu/catalog, menu/search).
 */
data class CatalogPage(
    val promotions: List<PromotionEntity>?,
    val items: List<CatalogItem>?,
    val categories: List<CategoryTagEntity>?
)

/** A category of the menu; products name it in catalogItemTags. */
data class CategoryTagEntity(val id: Int, val name: String?, val imageUrl: String?, val printerTagId: Int?)

/** A promotion shown over the menu (menu/categories). */
data class PromotionEntity(
    val id: Int,
    val positionId: Int?,
    val senderCompanyName: String?,
    val title: String?,
    val description: String?,
    val pictureId: String?
)

/** A named group of products offered in addition to the cart (menu/recommendedProducts). */
data class AdditionalSale(val products: List<CatalogItem>, val name: String)
