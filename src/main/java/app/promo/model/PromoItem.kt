package app.promo.model

/** A row of a promo event's list: the dish or gift [id] with its [title], [price] and the [quantity] chosen. */
data class PromoItem(val id: Int, val title: String, val price: Double, val quantity: Int)

/** What the rows of the promo list are: none yet, dishes, a bundle of dishes, or gifts (several to take, one given, one of several to choose). */
sealed class PromoState {
    object Idle : PromoState()
    object Dish : PromoState()
    object DishBundle : PromoState()
    object GiftMultiply : PromoState()
    object GiftDefault : PromoState()
    object GiftSingle : PromoState()
}
