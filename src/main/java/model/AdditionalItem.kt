package model

/** A row of the cart's additional products (app.mapper.AdditionalMapper): a group's title, a product, or its free or paid count. */
data class AdditionalItem(
    val kind: Kind,
    val id: Int,
    val name: String?,
    val title: String?,
    val description: String?,
    val count: Int,
    val price: Float,
    val quantity: Int,
) {
    enum class Kind { TITLE, PRODUCT, FREE_COUNT, PAID_COUNT }
}
