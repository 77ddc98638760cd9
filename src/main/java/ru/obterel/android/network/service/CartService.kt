/*
 * Declares the Retrofit endpoints that read and change the server-side cart, from adding items and
 * setting delivery, payment, time and promotions through to placing the order. Each method returns
 * a cold RxJava Single, so no request is sent until something subscribes, and each new
 * subscription sends it again. Methods typed Single<Response<...>> give the caller the HTTP status
 * and error body to inspect. Methods typed with a bare model instead signal an error on the Single
 * for any non-2xx reply.
 */
package ru.obterel.android.network.service

import io.reactivex.rxjava3.core.Single
import kh.Cart
import dto.GeoAddress
import kh.GiftSelection
import response.OrderResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import request.ReplaceItemRequest
import request.UpdateItemsRequest
import rh.AdditionalItemsRequest
import rh.BonusPaymentRequest
import rh.CartTimeRequest
import rh.CityRequest
import rh.CompensationsRequest
import request.CreateOrderRequest
import rh.IngredientApprovalRequest
import rh.KitchenCommentsRequest
import request.DeliveryInfoRequest
import request.PaymentRequest
import rh.PromoEventsRequest
import rh.PromocodeRequest
import rh.TogglePromoEventRequest
import sh.RepeatOrderRequest
import th.DeliveryCommentRequest
import uh.CartResponse
import response.CheckoutResponse

/**
 * Every call except updateDeliveryInfo, togglePromoEvent and webSocketInfo sends the cart token
 * in the Shared-Cart header. Those three pass no cart token at all.
 */
interface CartService {

    /**
     * need_update is nullable, and Retrofit leaves a null query parameter out of the URL entirely,
     * so passing null is not the same as sending false.
     */
    @GET("cart")
    fun getCartEntity(
        @Header("Shared-Cart") cartToken: String,
        @Query("need_update") needUpdate: Boolean?
    ): Single<Cart>

    @POST("cart/product")
    fun addItemToCart(
        @Header("Shared-Cart") cartToken: String,
        @Body body: ReplaceItemRequest
    ): Single<CartResponse>

    @POST("cart/products")
    fun updateItems(
        @Header("Shared-Cart") cartToken: String,
        @Body body: UpdateItemsRequest
    ): Single<CartResponse>

    @POST("cart/additionalProducts")
    fun addAdditionalItemsMultiple(
        @Header("Shared-Cart") cartToken: String,
        @Body body: AdditionalItemsRequest
    ): Single<CartResponse>

    /**
     * screen_width goes in the query string while the delivery choice goes in the body. The reply
     * is a CheckoutResponse rather than the CartResponse that most cart calls return.
     */
    @POST("cart/delivery")
    fun setOrderType(
        @Header("Shared-Cart") cartToken: String,
        @Query("screen_width") screenWidth: Int,
        @Body body: DeliveryInfoRequest
    ): Single<CheckoutResponse>

    @POST("cart/payment")
    fun setPaymentType(
        @Header("Shared-Cart") cartToken: String,
        @Body body: PaymentRequest
    ): Single<CartResponse>

    /**
     * Wrapped in Response so that a rejected promo event reaches the caller as a status code and
     * error body rather than as an error signal on the Single.
     */
    @POST("cart/promoevents")
    fun addPromoEvents(
        @Header("Shared-Cart") cartToken: String,
        @Body body: PromoEventsRequest
    ): Single<Response<CartResponse>>

    /**
     * Posts the GeoAddress.Info object as it is, so its serialized fields are the whole request
     * payload.
     */
    @POST("cart/deliveryInfo")
    fun updateDeliveryInfo(
        @Body geoAddress: GeoAddress.Info
    ): Single<CartResponse>

    @POST("cart/deliveryTime")
    fun setCartTime(
        @Header("Shared-Cart") cartToken: String,
        @Body body: CartTimeRequest
    ): Single<Response<CartResponse>>

    /**
     * Posts to the same cart/delivery path as setOrderType, and only the body type tells the two
     * requests apart. This one sends no screen_width and expects a plain CartResponse.
     */
    @POST("cart/delivery")
    fun sendCartComment(
        @Header("Shared-Cart") cartToken: String,
        @Body body: DeliveryCommentRequest
    ): Single<CartResponse>

    /**
     * Both flags are non-null Booleans, so every delete states explicitly whether delivery and
     * promo settings are kept, sending true or false as query values.
     */
    @DELETE("cart")
    fun deleteCart(
        @Header("Shared-Cart") cartToken: String,
        @Query("save_delivery") saveDelivery: Boolean,
        @Query("save_promo") savePromo: Boolean
    ): Single<Response<CartResponse>>

    /**
     * Like addPromocode and the other Response-typed calls, a failure here arrives as a status
     * code to check rather than as an error on the Single.
     */
    @POST("cart/togglePromoevent")
    fun togglePromoEvent(
        @Body body: TogglePromoEventRequest
    ): Single<Response<CartResponse>>

    @POST("cart/promocode")
    fun addPromocode(
        @Header("Shared-Cart") cartToken: String,
        @Body body: PromocodeRequest
    ): Single<Response<CartResponse>>

    @POST("cart/repeatLastOrder")
    fun repeatLastOrder(
        @Header("Shared-Cart") cartToken: String,
        @Body body: RepeatOrderRequest
    ): Single<CartResponse>

    @POST("cart/compensations")
    fun applyCompensations(
        @Header("Shared-Cart") cartToken: String,
        @Body body: CompensationsRequest
    ): Single<Response<CartResponse>>

    /**
     * Returns an OrderResponse rather than a cart, and because it is a bare model, a non-2xx reply
     * reaches subscribers as an error.
     */
    @POST("cart/send")
    fun createOrder(
        @Header("Shared-Cart") cartToken: String,
        @Body body: CreateOrderRequest
    ): Single<OrderResponse>

    @POST("cart/paidByBonus")
    fun payByBonuses(
        @Header("Shared-Cart") cartToken: String,
        @Body body: BonusPaymentRequest
    ): Single<Response<CartResponse>>

    @POST("cart/city")
    fun selectCity(
        @Header("Shared-Cart") cartToken: String,
        @Body body: CityRequest
    ): Single<Response<CartResponse>>

    /**
     * Takes no parameters and declares its body as Any, so the reply arrives as whatever untyped
     * structure the installed converter builds, and callers must pick fields out themselves.
     */
    @GET("cart/sharedWebsocket")
    fun webSocketInfo(): Single<Any>

    /**
     * The body is a bare list of GiftSelection values rather than a wrapper object.
     */
    @POST("cart/giftsAll")
    fun selectGifts(
        @Header("Shared-Cart") cartToken: String,
        @Body items: List<GiftSelection>
    ): Single<Response<CartResponse>>

    @POST("cart/ingredientChangeApproval")
    fun setIngredientChangeApproval(
        @Header("Shared-Cart") cartToken: String,
        @Body body: IngredientApprovalRequest
    ): Single<Response<CartResponse>>

    @POST("cart/sendKitchenComments")
    fun sendKitchenComments(
        @Header("Shared-Cart") cartToken: String,
        @Body body: KitchenCommentsRequest
    ): Single<CartResponse>
}
