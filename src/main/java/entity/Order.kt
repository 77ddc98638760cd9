/*
 * Holds reviews in two shapes. [Order.OrderItem] is the form received, with nullable comments and
 * summary. [CartProduct] is the form shown, where the comments, the summary and each media url are
 * non-null, so the mapper has to fill them in.
 */
package entity

/** An order's reviews as the server sends them (app.mapper.ReviewMapper). */
class Order {
    /**
     * One review with its rating, price, amounts, media and tags. [comments] uses the shared
     * [Attribute].
     */
    data class OrderItem(
        val rating: Int,
        val title: String?,
        val body: String?,
        val price: Double,
        val date: String?,
        val isVerified: Boolean,
        val amount: Int,
        val count: Int,
        val media: List<Media>,
        val liked: Boolean,
        val tags: List<Tag>,
        val discount: Double,
        val comments: List<Attribute>?,
        val summary: Summary?,
    ) {
        data class Summary(val text: String?)

        /**
         * A review tag. [active] is required.
         */
        data class Tag(val id: Int, val title: String?, val color: String?, val active: Boolean)

        /**
         * An attached file. [url] may be null here but not in [CartProduct.ReviewMedia].
         */
        data class Media(val id: Int, val type: String?, val url: String?, val size: Int)
    }
}

/** A named value: a review's comment, a kitchen comment of a cart position. */
data class Attribute(val id: Int, val name: String?)

/** A review as the app shows it. */
data class CartProduct(
    val rating: Int,
    val title: String?,
    val body: String?,
    val price: Double,
    val date: String?,
    val isVerified: Boolean,
    val amount: Int,
    val count: Int,
    val media: List<ReviewMedia>,
    val liked: Boolean,
    val tags: List<ReviewTag>,
    val discount: Double,
    val comments: List<ReviewComment>,
    val summary: ReviewSummary,
) {
    /**
     * Its text is non-null, unlike [Order.OrderItem.Summary].
     */
    data class ReviewSummary(val text: String)

    data class ReviewTag(val id: Int, val title: String?, val color: String?, val active: Boolean)

    data class ReviewMedia(val id: Int, val type: String?, val url: String, val size: Int)

    /**
     * Has the same shape as [Attribute].
     */
    data class ReviewComment(val id: Int, val name: String?)
}
