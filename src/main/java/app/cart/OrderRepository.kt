/*
 * Turns the remote order calls into model objects through OrderMapper, while ratings and score
 * information go through OrderService instead. getOrders is the only call that feeds
 * ordersSubject, so observeOrders shows nothing until a page has loaded. rateOrder runs its two
 * requests in sequence, reloading the order only after the score has been sent.
 */
package app.cart

import api.OrderApi
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import mapper.OrderMapper
import model.Order
import model.OrderList
import model.OrderRatingItem
import model.ScoreOrderInfo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import rh.OrderRequest
import ru.obterel.android.network.service.OrderService
import app.api.OrderApi as OrderRemoteApi
import javax.inject.Inject

/**
 * Реализация [OrderApi]: заказы пользователя, их отмена и оценка. Последний загруженный список
 * заказов транслируется через [observeOrders].
 */
class OrderRepository @Inject constructor(
    private val orderRemoteDataSource: OrderRemoteApi,
    private val orderService: OrderService,
    private val mapper: OrderMapper,
) : OrderApi {

    /**
     * Holds the orders of the last page loaded by getOrders and replays them to each new
     * subscriber; a failed load leaves the previous list in place.
     */
    private val ordersSubject = BehaviorSubject.create<List<Order>>()

    override fun getCurrentOrder(): Single<Order> =
        orderRemoteDataSource.getCurrentOrder().map { mapper.map(it) }

    override fun getOrderDetails(id: Int, showComponents: Boolean, showAdditionalProducts: Boolean): Single<Order> =
        orderRemoteDataSource.getOrder(id, showComponents, showAdditionalProducts).map { mapper.map(it) }

    /**
     * Each page replaces the list in ordersSubject rather than adding to it, so getOrders(20, 20)
     * leaves observers with that page's orders alone.
     */
    override fun getOrders(count: Int, offset: Int): Single<OrderList> =
        orderRemoteDataSource.getOrderList(count, offset)
            .map { mapper.map(it) }
            .doOnSuccess { ordersSubject.onNext(it.orders) }

    /**
     * Оценка заказа целиком вместе с оценками отдельных блюд; в ответ — заказ после оценки.
     */
    override fun rateOrder(id: Int, productRatings: List<OrderRatingItem>, score: Order.OrderScore): Single<Order> =
        orderService.sendOrdersScore(
            OrderRequest(
                id,
                score.value,
                score.comment,
                productRatings.map { OrderRequest.Product(it.productId, it.rating, it.comment) }
            )
        )
            .flatMap { getOrderDetails(id, false, false) }

    override fun cancelOrder(id: Int, reason: String, cancelConfirm: Boolean?): Single<Boolean> =
        orderRemoteDataSource.cancelOrder(id, reason, cancelConfirm)

    override fun checkDeliveryAvailable(lat: Double, lng: Double): Single<Boolean> =
        orderRemoteDataSource.checkDelivery(lat, lng)

    override fun observeOrders(): Observable<List<Order>> = ordersSubject

    /**
     * Only orderId is kept from the response.
     */
    override fun getScoreOrderInfo(): Single<ScoreOrderInfo> =
        orderService.getScoreOrderInfo().map { ScoreOrderInfo(orderId = it.orderId) }
}
