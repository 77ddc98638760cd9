/*
 * Each cart operation is one CartService call, and the cart comes back as the server returns it.
 * Failures arrive in two ways. Calls whose answer goes through body turn a non-success status into
 * the app's error. The others take cart straight from the answer. Removing positions means setting
 * their quantity to 0 through updateItems. Changing a count goes through addItem, so it adds one
 * unit.
 */
package remote

import android.content.res.Resources
import kh.Cart as CartEntity
import io.reactivex.rxjava3.core.Single
import dto.GeoAddress
import failure.ErrorFactory
import kh.GiftSelection
import request.CreateOrderRequest
import request.DeliveryInfoRequest
import request.PaymentRequest
import request.ReplaceItemRequest
import request.UpdateItemsRequest
import response.CheckoutResponse
import response.OrderResponse
import response.ReplaceOrderResponse
import retrofit2.HttpException
import retrofit2.Response
import rh.AdditionalItemsRequest
import rh.BonusPaymentRequest
import rh.CartTimeRequest
import rh.CityRequest
import rh.CompensationsRequest
import rh.IngredientApprovalRequest
import rh.PromoEventsRequest
import rh.PromocodeRequest
import rh.TogglePromoEventRequest
import ru.obterel.android.data.cache.AppCache
import ru.obterel.android.network.service.CartService
import sh.RepeatOrderRequest
import javax.inject.Inject

/**
 * The server cart over [CartService]. Every call goes with the cart token of [AppCache] in the
 * Shared-Cart header, except [updateDeliveryInfo] and [togglePromoEvent], which send none, and
 * [getDeliveryInfo], which sends the one its caller gives. The language is sent by the client's headers, so [lang] is
 * only taken to keep one form for every call.
 */
class CartRemoteDataSource @Inject constructor(
    private val service: CartService,
    private val cache: AppCache
) {

    /**
     * When the cache holds no token, an empty string is sent in its place.
     */
    private val cartToken: String
        get() = cache.token.orEmpty()

    /**
     * needUpdate may be null and is passed on as given. The service already answers with the cart,
     * so nothing is unwrapped.
     */
    fun refreshCart(needUpdate: Boolean?, lang: String?): Single<CartEntity> =
        service.getCartEntity(cartToken, needUpdate)

    /**
     * Adds one unit (quantity 1.0) with no modifiers, cart position, promo event or comments.
     * Without a cartItemId the request means "add".
     */
    fun addItem(id: Int): Single<CartEntity> =
        service.addItemToCart(cartToken, ReplaceItemRequest(id, null, 1.0, emptyList(), null, null))
            .map { it.cart }

    /**
     * Removal is an update to quantity 0 with isFull false, so the other positions are left alone.
     * No lang is passed.
     */
    fun removeItem(id: Int): Single<CartEntity> =
        updateItems(listOf(UpdateItemsRequest.ItemRequest(id, 0.0, emptyList())), false, null)

    /**
     * All ids go in one request, each with quantity 0. For example, [3, 8] sends two items at 0.0.
     */
    fun removeItems(ids: List<Int>, lang: String?): Single<CartEntity> =
        updateItems(ids.map { UpdateItemsRequest.ItemRequest(it, 0.0, emptyList()) }, false, lang)

    /**
     * Delegates to addItem, so every call adds one unit of the product. lang is not used.
     */
    fun changeItemCount(id: Int, lang: String?): Single<CartEntity> = addItem(id)

    /**
     * The two flags tell deleteCart whether to keep the delivery choice and the promo. A failure
     * status becomes an error through body.
     */
    fun reloadCart(saveDelivery: Boolean, savePromo: Boolean, lang: String?): Single<CartEntity> =
        service.deleteCart(cartToken, saveDelivery, savePromo).map { body(it).cart }

    /**
     * With isFull true, the list stands for the whole cart, as UpdateItemsRequest describes. With
     * false, only the listed positions change.
     */
    fun updateItems(
        items: List<UpdateItemsRequest.ItemRequest>,
        isFull: Boolean,
        lang: String?
    ): Single<CartEntity> =
        service.updateItems(cartToken, UpdateItemsRequest(items, isFull)).map { it.cart }

    /**
     * A failure status becomes an error through body.
     */
    fun setCity(cityId: Int, lang: String?): Single<CartEntity> =
        service.selectCity(cartToken, CityRequest(cityId)).map { body(it).cart }

    /**
     * The map goes from product id to quantity, for example {12 to 2}. The cart is read straight
     * from the answer.
     */
    fun updateAdditionalProducts(additional: Map<Int, Int>, lang: String?): Single<CartEntity> =
        service.addAdditionalItemsMultiple(cartToken, AdditionalItemsRequest(additional))
            .map { it.cart }

    fun applyPromoCode(code: String, lang: String?): Single<CartEntity> =
        service.addPromocode(cartToken, PromocodeRequest(code)).map { body(it).cart }

    /**
     * The request carries the id and the on/off flag only. A failure status becomes an error
     * through body.
     */
    fun togglePromoEvent(id: Int, isEnabled: Boolean, lang: String?): Single<CartEntity> =
        service.togglePromoEvent(TogglePromoEventRequest(id, isEnabled)).map { body(it).cart }

    fun addPromoEvents(ids: List<Int>, lang: String?): Single<CartEntity> =
        service.addPromoEvents(cartToken, PromoEventsRequest(ids)).map { body(it).cart }

    fun approveIngredientChange(ingredientId: Int, lang: String?): Single<CartEntity> =
        service.setIngredientChangeApproval(cartToken, IngredientApprovalRequest(ingredientId, true))
            .map { body(it).cart }

    /**
     * Sets the cart time along with the stop-list policy. The returned cart and its stop list
     * (empty when absent) are packed into a CheckoutResponse with no catalog page.
     */
    fun checkStopList(time: String?, policy: String, lang: String?): Single<CheckoutResponse> =
        service.setCartTime(cartToken, CartTimeRequest(time, policy))
            .map { body(it).cart.let { cart -> CheckoutResponse(cart, cart.stopList.orEmpty(), null) } }

    fun setPaymentType(request: PaymentRequest): Single<CartEntity> =
        service.setPaymentType(cartToken, request).map { it.cart }

    /**
     * Either a sum or paidAllBonus is meant. Both may be null and are sent as given.
     */
    fun applyBonuses(bonuses: Int?, paidAllBonus: Boolean?, lang: String?): Single<CartEntity> =
        service.payByBonuses(cartToken, BonusPaymentRequest(bonuses, paidAllBonus))
            .map { body(it).cart }

    fun applyCompensations(compensations: List<Int>, lang: String?): Single<CartEntity> =
        service.applyCompensations(cartToken, CompensationsRequest(compensations))
            .map { body(it).cart }

    /**
     * The gift list is the request body itself, with no wrapping request.
     */
    fun selectGifts(gifts: List<GiftSelection>, lang: String?): Single<CartEntity> =
        service.selectGifts(cartToken, gifts).map { body(it).cart }

    /**
     * The answer is passed on unchanged. Whether the order was taken is in OrderResponse.isOk, so
     * a refused order is not an error here.
     */
    fun createOrder(lang: String?, order: CreateOrderRequest): Single<OrderResponse> =
        service.createOrder(cartToken, order)

    /**
     * Uses the same endpoint as addItem but with the caller's full request. With a cartItemId it
     * sets that position's quantity instead of adding.
     */
    fun replaceItem(lang: String?, request: ReplaceItemRequest): Single<CartEntity> =
        service.addItemToCart(cartToken, request).map { it.cart }

    /**
     * Uses the token passed in (empty when null) instead of the cached one. The width sent is the
     * device's screen width in pixels from the system resources. The answer does not go through
     * body.
     */
    fun getDeliveryInfo(
        request: DeliveryInfoRequest,
        lang: String?,
        token: String?
    ): Single<CheckoutResponse> =
        service.setOrderType(
            token.orEmpty(),
            Resources.getSystem().displayMetrics.widthPixels,
            request
        )

    /**
     * Only the address info is sent, and the cart is read straight from the answer.
     */
    fun updateDeliveryInfo(info: GeoAddress.Info): Single<CartEntity> =
        service.updateDeliveryInfo(info).map { it.cart }

    /**
     * Moves an order into the cart: the last order, or the one with [orderId], for [owner].
     */
    fun replaceOrderOwner(
        toReplace: Boolean,
        orderId: String?,
        owner: String?,
        policy: String,
        lang: String?
    ): Single<ReplaceOrderResponse> =
        service.repeatLastOrder(cartToken, RepeatOrderRequest(toReplace, orderId, owner, policy))
            .map { ReplaceOrderResponse(it.cart, it.cart.stopList.orEmpty()) }

    /**
     * The body of a successful answer; any other status fails with the app's error for it
     * ([ErrorFactory]), which carries the server's message.
     */
    private fun <T : Any> body(response: Response<T>): T =
        response.body().takeIf { response.isSuccessful } ?: throw ErrorFactory.error(HttpException(response))
}
