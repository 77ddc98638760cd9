/*
 * Turns the server cart into the app's Cart, and turns parts of the cart back into request and
 * cache forms. toCart is the entry point: it passes each nested list to the converters here and
 * hands the address and additional products to the injected mappers. toOrderResult reuses toCart
 * for the cart an order response carries, so a null cart there gives a null cart in the result.
 * The payment type goes to and from JSON text through one Gson instance, so toPaymentType reads
 * back what toPaymentTypeEntity wrote.
 */
package converters

import app.mapper2.AddressMapper
import com.google.gson.Gson
import kh.Cart as CartEntity
import model.Cart
import model.CartItem
import model.CartPromoEvent
import model.Delivery
import model.Gift
import model.MenuItem
import model.OrderResult
import payment.PaymentType
import request.ReplaceItemRequest
import response.OrderResponse
import javax.inject.Inject
import mapper.AdditionalProductsMapper

/**
 * The server cart ([CartEntity]) to the app's [Cart], and the cart's parts back to requests.
 */
class CartMapper @Inject constructor(
    private val addressMapper: AddressMapper,
    private val additionalProductsMapper: AdditionalProductsMapper,
) {

    /**
     * Shared by toPaymentTypeEntity and toPaymentType, so both directions use the same default
     * Gson mapping.
     */
    private val gson = Gson()

    /**
     * A null entity gives a null cart. Promo events, payment types, compensations and additional
     * products fall back to empty values when absent, but a missing stop list or restrictions list
     * stays null, so callers can tell an absent list from an empty one.
     */
    fun toCart(entity: CartEntity?): Cart? = entity?.let {
        Cart(
            id = it.id,
            items = it.items.map(::toCartItem),
            updatedAt = it.updatedAt,
            cityId = it.cityId,
            stopList = it.stopList?.let(::toCartItems),
            restrictions = it.restrictions?.map { restriction ->
                MenuItem(ingredientId = restriction.ingredientId, name = restriction.name, isHandled = restriction.isHandled)
            },
            promoEvents = it.promoEvents.orEmpty().map(::toPromoEvent),
            spentBonuses = it.spentBonuses,
            totalPrice = it.totalPrice,
            bonusCost = it.bonusCost.toDouble(),
            availableBonuses = it.availableBonuses,
            timeZone = it.timeZone,
            paymentTypes = it.paymentTypes.orEmpty(),
            compensations = it.compensations.orEmpty(),
            deliveryType = toDeliveryType(it.deliveryType),
            address = it.address?.let(addressMapper::mapAddress),
            minOrderPrice = it.minOrderPrice,
            freeDeliveryPrice = it.freeDeliveryPrice,
            additionalProducts = it.additionalProducts.orEmpty().map(additionalProductsMapper::map),
        )
    }

    /**
     * A position is known by its product ([CartItem.id]) and by its own id in the cart
     * ([CartItem.cartItemId]), which the requests that change a position name.
     */
    fun toCartItem(item: CartEntity.Item): CartItem =
        CartItem(
            id = item.productId,
            name = item.name,
            image = item.imageUrl,
            quantity = item.quantity,
            price = item.price,
            limit = item.limit,
            stockLimit = item.stockLimit,
            modifiers = item.modifiers.orEmpty().map { modifier ->
                CartItem.Modifier(modifier.id, modifier.amount.toDouble(), modifier.groupId, modifier.name)
            },
            ingredientIds = item.ingredientIds.orEmpty(),
            cartItemId = item.id,
        )

    /** Positions of a stop list: how many of each can be made ([CartItem.limit]). */
    fun toCartItems(items: List<CartEntity.StopListItem>?): List<CartItem> =
        items.orEmpty().map {
            // A stop-list row may come without a product id. Then its own id is used both as the
            // product id and as cartItemId.
            CartItem(id = it.productId ?: it.id, name = it.name, quantity = it.quantity, limit = it.limit, cartItemId = it.id)
        }

    /** The server's keys of the ways to get an order. */
    fun toDeliveryType(key: String?): Delivery.DeliveryType? = when (key) {
        // Null stays null, while any other key not listed maps to UNDEFINED. The match is
        // case-sensitive, so "Delivery" also gives UNDEFINED.
        null -> null
        "delivery" -> Delivery.DeliveryType.DELIVERY
        "self" -> Delivery.DeliveryType.SELF
        "hall" -> Delivery.DeliveryType.RESTAURANT
        "self_car" -> Delivery.DeliveryType.SELF_CAR
        else -> Delivery.DeliveryType.UNDEFINED
    }

    /**
     * Cart modifiers keep their amount as a Double, but requests send an Int. toInt drops the
     * fraction, so an amount of 1.9 is sent as 1.
     */
    fun toModifierRequests(modifiers: List<CartItem.Modifier>): List<ReplaceItemRequest.Modifier> =
        modifiers.map { ReplaceItemRequest.Modifier(it.id, it.amount.toInt(), it.groupId) }

    /**
     * cartChanged comes from the caller, not from the response. The response's cart, if there is
     * one, goes through toCart.
     */
    fun toOrderResult(response: OrderResponse, cartChanged: Boolean): OrderResult =
        OrderResult(
            isOk = response.isOk,
            orderId = response.orderId,
            cart = toCart(response.cart),
            isCartChanged = cartChanged,
            paymentUrl = response.paymentUrl,
            intentUrl = response.intentUrl,
            qrUrl = response.qrUrl,
        )

    /**
     * The chosen payment type as it is kept in the app cache.
     */
    fun toPaymentTypeEntity(type: PaymentType): String = gson.toJson(type)

    /**
     * Parses the JSON that toPaymentTypeEntity wrote. Malformed text makes Gson throw instead of
     * returning a default.
     */
    fun toPaymentType(entity: String): PaymentType = gson.fromJson(entity, PaymentType::class.java)

    private fun toPromoEvent(event: CartEntity.PromoEvent): CartPromoEvent =
        CartPromoEvent(
            id = event.id,
            promoCode = event.promoCode,
            isEnabled = event.isEnabled,
            status = if (event.status.equals("active", ignoreCase = true)) {
                // The status match ignores case, so "Active" and "ACTIVE" both give ACTIVE. Any
                // other status gives INACTIVE.
                CartPromoEvent.Status.ACTIVE
            } else {
                CartPromoEvent.Status.INACTIVE
            },
            title = event.title.orEmpty(),
            description = event.description,
            isStackable = event.isStackable,
            isAvailable = event.isAvailable,
            gifts = event.gifts.orEmpty().map { gift ->
                Gift(gift.id, event.id, gift.name, gift.imageUrl, gift.quantity, gift.isSelected)
            },
        )
}
