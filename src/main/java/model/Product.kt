package model

/**
 * A group of additional products offered with the cart; the first [includedCount] selected are free.
 */
data class CartProduct(
    val groupId: String,
    val title: String? = null,
    val description: String? = null,
    val price: Float = 0f,
    val maxCount: Int? = null,
    val includedCount: Int? = null,
    val options: List<ProductOption> = emptyList(),
)

/** A product of an additional group and how many of it the user selected. */
data class ProductOption(
    val id: Int,
    val name: String? = null,
    val image: String? = null,
    val count: Int = 0,
    val isEnabled: Boolean = true,
) {
    val optionId: Int get() = id
}

/** A catalog product. */
data class Product(
    val id: Int,
    val name: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val price: Double = 0.0,
    val categories: List<Int>? = null,
)

/** A catalog category with its products. */
data class Category(val categoryProducts: List<Product>, val categoryName: String)

/** The order the catalog is sorted in. */
enum class ProductSort { DEFAULT, PRICE_ASC, PRICE_DESC, POPULAR }

data class SearchResult(val query: String?, val products: List<Product>)

data class SearchHistory(val term: List<String>?, val users: List<String>)

/** A promo page: its banners. */
data class PromoPage(val id: Int? = null, val title: String? = null, val items: List<PromoItem> = emptyList()) {
    data class PromoItem(
        val id: Int,
        val title: String? = null,
        val subtitle: String? = null,
        val buttonText: String? = null,
        val imageUrl: String? = null,
        val description: String? = null,
        val destinationType: String? = null,
        val productId: String? = null,
        val categoryId: String? = null,
        val destination: String? = null,
    )
}

/** The bonus programme: its levels. */
data class BonusProgram(
    val id: Int?,
    val title: String?,
    val description: String?,
    val rows: Int?,
    val count: Int,
    val slots: List<Slot>,
) {
    data class Slot(val value: String?, val name: String?, val firstValue: String?, val image: String?)
}

/** The user's year in review. */
data class UserYearReview(
    val ordersCount: Int? = null,
    val savedMoney: Double? = null,
    val promocodesCount: Int? = null,
    val promocode: Promocode? = null,
) {
    data class Promocode(val code: String, val type: PromoType) {
        enum class PromoType { DISCOUNT, GIFT, BONUS, UNDEFINED }
    }
}
