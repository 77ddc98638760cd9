package kh

/**
 * One chosen gift of a promo event (the body of cart/giftsAll is a list of these).
 */
data class GiftSelection(val promoEventId: Int, val productId: Int, val quantity: Int)
