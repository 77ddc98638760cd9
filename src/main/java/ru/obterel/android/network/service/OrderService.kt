/*
 * Declares order endpoints for the current order, details by id, paginated order lists,
 * cancellation, status history, tips, scoring and discounts. Every call returns a cold Single.
 * Because each uses a bare model type, a non-2xx reply reaches subscribers as an error.
 */
package ru.obterel.android.network.service

import io.reactivex.rxjava3.core.Single
import oh.Order
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rh.AutoDiscountRequest
import rh.CancelOrderRequest
import rh.CurrentOrderMessageRequest
import rh.OrderRequest
import rh.TipsRequest
import uh.CancelOrderResponse
import uh.OrdersResponse
import uh.ScoreOrderInfoResponse
import uh.ScoreResponse
import uh.SimpleResponse

interface OrderService {
    @GET("orders/current")
    fun getCurrentOrder(): Single<Order>

    /**
     * Both display flags are nullable Booleans, so null leaves a flag out of the query, which is
     * not the same as sending false.
     */
    @GET("orders/details/{id}")
    fun getOrderById(
        @Path("id") id: Int,
        @Query("show_components") showComponents: Boolean?,
        @Query("show_additional_products") showAdditionalProducts: Boolean?
    ): Single<Order>

    @POST("orders/cancel")
    fun cancelOrder(@Body body: CancelOrderRequest): Single<CancelOrderResponse>

    /**
     * withCancelled is required and always sent, whereas count, offset and detailed are dropped
     * when null.
     */
    @GET("orders/list")
    fun getOrders(
        @Query("max_records") count: Int?,
        @Query("offset") offset: Int?,
        @Query("with_cancelled") withCancelled: Boolean,
        @Query("detailed") detailed: Boolean?
    ): Single<OrdersResponse>

    @POST("orders/currentOrderMessage")
    fun sendSelfCarArrived(@Body body: CurrentOrderMessageRequest): Single<SimpleResponse>

    /**
     * orderId is a String here while getTipsReceipt takes an Int, so a caller holding a numeric id
     * must convert it for this call.
     */
    @GET("orders/statuses")
    fun getStatuses(@Query("order_id") orderId: String): Single<List<Order.Status>>

    @GET("orders/getTipsCheck")
    fun getTipsReceipt(@Query("order_id") orderId: Int): Single<Any>

    @POST("orders/tips")
    fun sendTips(@Body body: TipsRequest): Single<Any>

    @GET("orders/scoreOrderInfo")
    fun getScoreOrderInfo(): Single<ScoreOrderInfoResponse>

    /**
     * Uses a menu/ path even though it is declared among the order calls, and it returns an
     * untyped Any.
     */
    @GET("menu/scoreProductComplaint")
    fun getScoreOrderComplaints(): Single<Any>

    @POST("orders/score")
    fun sendOrdersScore(@Body body: OrderRequest): Single<ScoreResponse>

    /**
     * Posts an AutoDiscountRequest body and gets back an untyped Any.
     */
    @POST("orders/autoDiscount")
    fun getDiscountOrderById(@Body body: AutoDiscountRequest): Single<Any>
}
