/*
 * Declares order calls: create, cancel, fetch, list and a delivery check at a coordinate.
 */
package app.api

import oh.Order
import uh.OrdersResponse
import request.CreateOrderRequest
import io.reactivex.rxjava3.core.Single

interface OrderApi {
  /**
   * cancelConfirm may be null.
   */
  fun cancelOrder(id: Int, reason: String, cancelConfirm: Boolean?): Single<Boolean>
  fun checkDelivery(lat: Double, lng: Double): Single<Boolean>
  fun getCurrentOrder(): Single<Order>
  /**
   * Two flags choose whether components and additional products are included.
   */
  fun getOrder(id: Int, showComponents: Boolean, showAdditionalProducts: Boolean): Single<Order>
  fun getOrderHistory(): Single<OrdersResponse>
  fun createOrder(body: CreateOrderRequest): Single<Order>
  /**
   * count and offset page through orders.
   */
  fun getOrderList(count: Int, offset: Int): Single<OrdersResponse>
}
