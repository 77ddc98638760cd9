/*
 * Server data of a promo page or the banner set: page-level title, description, version and priced
 * [OptionDto] options, with the content as a list of [Item].
 */
package dto

/**
 * A promo page (info/promoPage/{id}) or the banner set (info/banners).
 */
data class PromoPage(
    val version: Int?,
    val options: List<OptionDto>?,
    val description: String?,
    val title: String?,
    val items: List<Item>?
) {
    /**
     * One entry of the page. Only [id] is required; every other field may be null.
     */
    data class Item(
        val title: String?,
        val destination: String?,
        val target: String?,
        val type: String?,
        val id: Int,
        val isActive: Boolean?,
        val image: String?,
        val description: String?,
        val tag: String?,
        val name: String?
    )
}
