package model

/**
 * The user's cart as the server last returned it.
 */
data class Cart(
    val id: String? = null,
    val items: List<CartItem> = emptyList(),
    val updatedAt: String? = null,
    val cityId: Int? = null,
    val stopList: List<CartItem>? = null,
    val restrictions: List<MenuItem>? = null,
    val promoEvents: List<CartPromoEvent> = emptyList(),
    val spentBonuses: Int = 0,
    val totalPrice: Double = 0.0,
    val bonusCost: Double = 0.0,
    val availableBonuses: Int = 0,
    val timeZone: String? = null,
    /** The ways to pay the order, and the compensations owed to the user, as the server offers them. */
    val paymentTypes: List<payment.PaymentType> = emptyList(),
    val compensations: List<entity.Compensation> = emptyList(),
    val deliveryType: Delivery.DeliveryType? = null,
    /** The delivery address, for delivery. */
    val address: Address? = null,
    /** Minimum order and free-delivery sums of the chosen zone, when the server names them. */
    val minOrderPrice: Double? = null,
    val freeDeliveryPrice: Double? = null,
    /** The groups of additional products offered with the cart, with what is chosen of them. */
    val additionalProducts: List<CartProduct> = emptyList(),
    /** Set while a change of the cart is on its way to the server. */
    val isLoading: Boolean = false,
) {
    companion object {
        fun empty(): Cart = Cart()
    }
}

/**
 * One cart position: a product [id] with its chosen modifiers; [cartItemId] is the position's own
 * id in the server's cart, null for a position not in it yet.
 */
data class CartItem(
    val id: Int,
    val name: String? = null,
    val image: String? = null,
    val quantity: Double = 0.0,
    val price: Double = 0.0,
    val limit: Int? = null,
    val stockLimit: Int? = null,
    val modifiers: List<Modifier> = emptyList(),
    val ingredientIds: List<Int> = emptyList(),
    val cartItemId: Int? = null,
) {
    /** Whether the position holds the modifier [optionId]; a null id matches any position. */
    fun hasOption(optionId: Int?): Boolean = optionId == null || modifiers.any { it.id == optionId }

    data class Modifier(val id: Int, val amount: Double, val groupId: Int?, val name: String? = null)
}

/**
 * A restriction on the cart: an ingredient replaced in some positions, which the user must approve.
 */
data class MenuItem(
    val ingredientId: Int,
    val name: String? = null,
    val isHandled: Boolean = false,
)

/**
 * A promo event of the cart.
 */
data class CartPromoEvent(
    val id: Int,
    val title: String = "",
    val description: String? = null,
    val promoCode: String? = null,
    val isEnabled: Boolean = false,
    val status: Status = Status.INACTIVE,
    val isStackable: Boolean = false,
    val isAvailable: Boolean = false,
    val gifts: List<Gift> = emptyList(),
) {
    enum class Status { ACTIVE, INACTIVE }
}

/** A gift product [id] a promo event offers; [isSelected] when the user chose it. */
data class Gift(
    val id: Int,
    val promoEventId: Int,
    val name: String? = null,
    val image: String? = null,
    val quantity: Int = 1,
    val isSelected: Boolean = false,
)

/** Positions the server removed or cut down, to show in the stop-list dialog. */
data class CartState(val items: List<CartItem>, val removeAll: Boolean)

/** The cart after a delivery choice, with the positions out of stock there and the catalog for it. */
data class DeliveryOptions(
    val cart: Cart,
    val items: List<CartItem>,
    val catalogItems: List<CartProduct>? = null,
)

data class OrderReplaceResult(val cart: Cart, val items: List<CartItem>)

/** What the server does with the positions out of stock. */
enum class StopListStrategy { FAIL, CHECK, REMOVE }

/** A way to get the order: its [type] with the [title] and [text] the checkout shows for it. */
data class Delivery(val type: DeliveryType, val title: String, val text: String? = null) {
    enum class DeliveryType { DELIVERY, SELF, RESTAURANT, SELF_CAR, UNDEFINED }
}

/**
 * The outcome of sending the cart as an order; [isCartChanged] when the delivery was set anew. An
 * order paid online has the page to pay on ([paymentUrl]), the address it returns to and, for SBP,
 * the QR link.
 */
data class OrderResult(
    val isOk: Boolean,
    val orderId: Int?,
    val cart: Cart?,
    val isCartChanged: Boolean,
    val paymentUrl: String? = null,
    val intentUrl: String? = null,
    val qrUrl: String? = null,
)
