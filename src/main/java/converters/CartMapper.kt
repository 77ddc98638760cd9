package converters

import com.google.gson.Gson
import kh.Cart as CartEntity
import model.Cart
import model.CartItem
import model.CartPromoEvent
import model.MenuItem
import model.OrderResult
import payment.PaymentType
import request.ReplaceItemRequest
import response.OrderResponse

/**
 * The server cart ([CartEntity]) to the app's [Cart], and the cart's parts back to requests.
 */
class CartMapper(
    private val gson: Gson = Gson()
) {

    fun toCart(entity: CartEntity?): Cart? = entity?.let {
        Cart(
            id = it.id,
            items = it.items.map(::toCartItem),
            updatedAt = it.updatedAt,
            cityId = it.cityId,
            stopList = it.stopList?.let(::toCartItems),
            restrictions = it.restrictions?.map { restriction ->
                MenuItem(ingredientId = restriction.ingredientId, isHandled = restriction.isHandled)
            },
            promoEvents = it.promoEvents.orEmpty().map(::toPromoEvent),
            spentBonuses = it.spentBonuses,
            totalPrice = it.totalPrice,
            bonusCost = it.bonusCost.toDouble(),
            availableBonuses = it.availableBonuses,
            timeZone = it.timeZone,
        )
    }

    /**
     * A position is known by its product: the requests that change the cart name products.
     */
    fun toCartItem(item: CartEntity.Item): CartItem =
        CartItem(
            id = item.productId,
            name = item.name,
            image = item.imageUrl,
            quantity = item.quantity,
            price = item.price,
            limit = item.limit,
            modifiers = item.modifiers.orEmpty().map { modifier ->
                CartItem.Modifier(modifier.id, modifier.amount.toDouble(), modifier.groupId, modifier.name)
            },
        )

    fun toCartItems(items: List<CartEntity.StopListItem>?): List<CartItem> =
        items.orEmpty().map { CartItem(id = it.id, name = it.name, quantity = it.quantity) }

    fun toModifierRequests(modifiers: List<CartItem.Modifier>): List<ReplaceItemRequest.Modifier> =
        modifiers.map { ReplaceItemRequest.Modifier(it.id, it.amount.toInt(), it.groupId) }

    fun toOrderResult(response: OrderResponse, cartChanged: Boolean): OrderResult =
        OrderResult(
            isOk = response.isOk,
            orderId = response.orderId,
            cart = toCart(response.cart),
            isCartChanged = cartChanged,
        )

    /**
     * The chosen payment type as it is kept in the app cache.
     */
    fun toPaymentTypeEntity(type: PaymentType): String = gson.toJson(type)

    fun toPaymentType(entity: String): PaymentType = gson.fromJson(entity, PaymentType::class.java)

    private fun toPromoEvent(event: CartEntity.PromoEvent): CartPromoEvent =
        CartPromoEvent(
            id = event.id,
            promoCode = event.promoCode,
            isEnabled = event.isEnabled,
            status = if (event.status.equals("active", ignoreCase = true)) {
                CartPromoEvent.Status.ACTIVE
            } else {
                CartPromoEvent.Status.INACTIVE
            },
        )
}
