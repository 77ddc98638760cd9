/*
 * Declares reactive order operations as Singles: the current order, one order's details, pages of
 * orders, rating, cancelling, a delivery check by coordinates and score info. observeOrders adds
 * an Observable of order lists.
 */
package api

import model.Order
import model.OrderList
import model.OrderRatingItem
import model.ScoreOrderInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface OrderApi {

    fun getCurrentOrder(): Single<Order>

    fun getOrderDetails(id: Int, showComponents: Boolean, showAdditionalProducts: Boolean): Single<Order>

    fun getOrders(count: Int, offset: Int): Single<OrderList>

    fun rateOrder(id: Int, productRatings: List<OrderRatingItem>, score: Order.OrderScore): Single<Order>

    fun cancelOrder(id: Int, reason: String, cancelConfirm: Boolean?): Single<Boolean>

    fun checkDeliveryAvailable(lat: Double, lng: Double): Single<Boolean>

    fun observeOrders(): Observable<List<Order>>

    fun getScoreOrderInfo(): Single<ScoreOrderInfo>

}
