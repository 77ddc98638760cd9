package mapping

import kh.GiftSelection
import model.Gift
import javax.inject.Inject

/**
 * The gifts the user chose to the body of cart/giftsAll.
 */
class GiftsMapper @Inject constructor() {

    fun toGiftRequests(gifts: List<Gift>): List<GiftSelection> =
        gifts.map { GiftSelection(promoEventId = it.promoEventId, productId = it.id, quantity = it.quantity) }
}
