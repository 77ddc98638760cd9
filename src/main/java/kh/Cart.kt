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
    /** The ways to pay the order, and the compensations owed to the user. */
    val paymentTypes: List<payment.PaymentType>?,
    val compensations: List<entity.Compensation>?,
    val updatedAt: String?,
    val stopList: List<StopListItem>?,
    val restrictions: List<Restriction>?,
    /** Minimum order and free-delivery sums of the address's zone, for delivery. */
    val minOrderPrice: Double? = null,
    val freeDeliveryPrice: Double? = null,
    val additionalProducts: List<AdditionalGroup>? = null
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
        val comments: List<Int>?,
        /** How many can be made now, when that is fewer than ordered. */
        val stockLimit: Int? = null,
        val ingredientIds: List<Int>? = null
    )

    data class Modifier(val id: Int, val name: String?, val price: Double?, val amount: Int, val groupId: Int?)

    /** A position ([id]) that can't be made now as ordered ([quantity]): its product and how many of it can be. */
    data class StopListItem(
        val id: Int,
        val name: String?,
        val quantity: Double,
        val productId: Int? = null,
        val limit: Int? = null
    )

    /** An ingredient of a position that was changed, and whether the user has answered. */
    data class Restriction(val ingredientId: Int, val isHandled: Boolean, val name: String? = null)

    data class PromoEvent(
        val id: Int,
        val promoCode: String?,
        val isEnabled: Boolean,
        val status: String?,
        val title: String? = null,
        val description: String? = null,
        val isAvailable: Boolean = false,
        val isStackable: Boolean = false,
        val gifts: List<Gift>? = null
    )

    /** Additional products offered with the cart: the first [includedCount] chosen are free, the others cost [price] each. */
    data class AdditionalGroup(
        val id: Int,
        val name: String?,
        val description: String?,
        val price: Float,
        val maxCount: Int?,
        val includedCount: Int?,
        val products: List<AdditionalProduct>
    )

    /** A product of an additional group and how many of it are chosen. */
    data class AdditionalProduct(val id: Int, val name: String?, val imageUrl: String?, val quantity: Int)

    /** A product a promo event gives, and whether it is chosen. */
    data class Gift(val id: Int, val name: String?, val imageUrl: String?, val quantity: Int, val isSelected: Boolean)
}
