/*
 * Cart promo events in two shapes: PromoModelMapper copies a CartPromoEvent into a PromoEvent and
 * sorts its gifts into a PromoType, and PromoCacheMapper keeps only id and title for the cache.
 */
package promo

import model.CartPromoEvent
import model.Gift
import javax.inject.Inject

/**
 * A promo event as the cart screen shows it.
 */
data class PromoEvent(
    val id: Int,
    val title: String,
    val description: String?,
    val promoCode: String?,
    val status: CartPromoEvent.Status,
    val isStackable: Boolean,
    val isAvailable: Boolean,
    val type: PromoType,
)

/** What a promo event gives: a discount, one gift, or a choice among several gifts. */
sealed class PromoType {
    object Simple : PromoType()
    data class Gift(val gift: model.Gift) : PromoType()
    data class Multiple(val items: List<model.Gift>) : PromoType()
}

class PromoModelMapper @Inject constructor() {

    fun map(event: CartPromoEvent): PromoEvent = PromoEvent(
        id = event.id,
        title = event.title,
        description = event.description,
        promoCode = event.promoCode,
        status = event.status,
        isStackable = event.isStackable,
        isAvailable = event.isAvailable,
        type = mapType(event.gifts),
    )

    /**
     * Chosen by gift count: none gives Simple, one gives Gift of that gift, two or more give
     * Multiple with the whole list, so [a, b] becomes Multiple([a, b]).
     */
    private fun mapType(gifts: List<Gift>): PromoType = when (gifts.size) {
        0 -> PromoType.Simple
        1 -> PromoType.Gift(gifts.first())
        else -> PromoType.Multiple(gifts)
    }
}

class PromoCacheMapper @Inject constructor() {

    /**
     * Only id and title are kept.
     */
    fun map(event: CartPromoEvent): cache.PromoEventsCache.CacheItem =
        cache.PromoEventsCache.CacheItem(event.id, event.title)
}
