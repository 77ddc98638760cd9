/*
 * Maps order items into CartProduct review records with nested media, tags, comments and a
 * summary. Null comments become an empty list, a null media url becomes an empty string, and a
 * missing summary becomes one with empty text.
 */
package app.mapper

import entity.Attribute
import entity.Order
import entity.CartProduct

class ReviewMapper {

    /**
     * Output keeps the input order, one review for each order item.
     */
    fun toReviews(entities: List<Order.OrderItem>): List<CartProduct> = entities.map(::toReview)

    private fun toReview(entity: Order.OrderItem) = CartProduct(
        rating = entity.rating,
        title = entity.title,
        body = entity.body,
        price = entity.price,
        date = entity.date,
        isVerified = entity.isVerified,
        amount = entity.amount,
        count = entity.count,
        media = entity.media.map { toReviewMedia(it) },
        liked = entity.liked,
        tags = entity.tags.map { toReviewTag(it) },
        discount = entity.discount,
        comments = entity.comments?.map { toComment(it) } ?: emptyList(),
        summary = toReviewSummary(entity.summary)
    )

    /**
     * A summary object is always returned, with an empty text when the source summary or its text
     * is null.
     */
    private fun toReviewSummary(info: Order.OrderItem.Summary?): CartProduct.ReviewSummary =
        CartProduct.ReviewSummary(info?.text ?: "")

    private fun toReviewTag(entity: Order.OrderItem.Tag) = CartProduct.ReviewTag(
        id = entity.id,
        title = entity.title,
        color = entity.color,
        active = entity.active
    )

    private fun toReviewMedia(entity: Order.OrderItem.Media) = CartProduct.ReviewMedia(
        id = entity.id,
        type = entity.type,
        url = entity.url ?: "",
        size = entity.size
    )

    private fun toComment(comment: Attribute) = CartProduct.ReviewComment(
        id = comment.id,
        name = comment.name
    )
}
