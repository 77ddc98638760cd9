package kh

import dto.GeoAddress

/**
 * The server's cart (GET cart, and inside the cart answers).
 */
data class Cart(
    val id: String?,
    val items: List<Item>,
    val totalPrice: Double,
    val totalAmount: Double?,
    val spentBonuses: Int,
    val bonusCost: Int,
    val availableBonuses: Int,
    val promoEvents: List<PromoEvent>?,
    val deliveryType: String?,
    val cityId: Int?,
    val address: GeoAddress?,
    val timeZone: String?,
    val updatedAt: String?,
    val stopList: List<StopListItem>?,
    val restrictions: List<Restriction>?
) {
    /** A position of the cart: a product with its modifiers and kitchen comments. */
    data class Item(
        val id: Int,
        val productId: Int,
        val name: String?,
        val imageUrl: String?,
        val price: Double,
        val quantity: Double,
        val limit: Int?,
        val modifiers: List<Modifier>?,
        val comments: List<Int>?
    )

    data class Modifier(val id: Int, val name: String?, val price: Double?, val amount: Int, val groupId: Int?)

    /** A position that can't be made now. */
    data class StopListItem(val id: Int, val name: String?, val quantity: Double)

    /** An ingredient of a position that was changed, and whether the user has answered. */
    data class Restriction(val ingredientId: Int, val isHandled: Boolean)

    data class PromoEvent(val id: Int, val promoCode: String?, val isEnabled: Boolean, val status: String?)
}
