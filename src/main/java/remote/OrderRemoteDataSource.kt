package remote

import app.api.OrderApi
import app.order.Order
import app.order.OrderHistory
import app.order.OrderList
import app.request.OrderRequest
import io.reactivex.rxjava3.core.Single
import rh.CancelOrderRequest
import ru.obterel.android.network.service.GeoService
import ru.obterel.android.network.service.OrderService

/**
 * [OrderApi] over the orders/ calls of [OrderService]; whether a point is served comes from the
 * delivery price of [GeoService].
 */
class OrderRemoteDataSource(
    private val service: OrderService,
    private val geoService: GeoService,
) : OrderApi {

    override fun cancelOrder(id: Int, reason: String, cancelConfirm: Boolean?): Single<Boolean> =
        service.cancelOrder(CancelOrderRequest(id, reason, cancelConfirm)).map { it.isCancelled }

    override fun checkDelivery(lat: Double, lng: Double): Single<Boolean> =
        geoService.getPriceTime(lat, lng).map { it.price != null }

    override fun getCurrentOrder(): Single<Order> = service.getCurrentOrder()

    override fun getOrder(id: Int, showComponents: Boolean, showAdditionalProducts: Boolean): Single<Order> =
        service.getOrderById(id, showComponents, showAdditionalProducts)

    override fun getOrderHistory(): Single<OrderHistory> =
        service.getOrders(null, null, true, false)

    /**
     * Sends the rating and answers the rated order as it now is.
     */
    override fun createOrder(body: OrderRequest): Single<Order> =
        service.sendOrdersScore(body)
            .flatMap { service.getOrderById(body.orderId, false, false) }

    override fun getOrderList(count: Int, offset: Int): Single<OrderList> =
        service.getOrders(count, offset, false, true)
}
