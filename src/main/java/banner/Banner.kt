package banner

/** A promo banner and where a tap on it leads: a product, a category, a page or the bonus card. */
data class Banner(
    val id: Int,
    val title: String?,
    val subtitle: String?,
    val buttonText: String?,
    val imageUrl: String?,
    val description: String?,
    val destinationType: DestinationType,
    val productId: Int,
    val categoryId: Int,
    val destination: String?,
) {
    enum class DestinationType { PRODUCT, CATEGORY, PAGE, BONUS_CARD, UNDEFINED }
}
