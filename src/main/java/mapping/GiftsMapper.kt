package mapping

import kh.GiftSelection
import model.Gift

/**
 * The gifts the user chose to the body of cart/giftsAll.
 */
class GiftsMapper {

    fun toGiftRequests(gifts: List<Gift>): List<GiftSelection> =
        gifts.map { GiftSelection(promoEventId = it.promoEventId, productId = it.id, quantity = it.quantity) }
}
