package remote

import app.api.OrderApi
import io.reactivex.rxjava3.core.Single
import oh.Order
import request.CreateOrderRequest
import rh.CancelOrderRequest
import ru.obterel.android.data.cache.AppCache
import ru.obterel.android.network.service.CartService
import ru.obterel.android.network.service.GeoService
import ru.obterel.android.network.service.OrderService
import uh.OrdersResponse

/**
 * [OrderApi] over the orders/ calls of [OrderService]. An order is created from the cart
 * (cart/send of [CartService]); whether a point is served comes from the delivery price of
 * [GeoService].
 */
class OrderRemoteDataSource(
    private val service: OrderService,
    private val cartService: CartService,
    private val geoService: GeoService,
    private val cache: AppCache,
) : OrderApi {

    override fun cancelOrder(id: Int, reason: String, cancelConfirm: Boolean?): Single<Boolean> =
        service.cancelOrder(CancelOrderRequest(id, reason, cancelConfirm)).map { it.isCancelled }

    override fun checkDelivery(lat: Double, lng: Double): Single<Boolean> =
        geoService.getPriceTime(lat, lng).map { it.price != null }

    override fun getCurrentOrder(): Single<Order> = service.getCurrentOrder()

    override fun getOrder(id: Int, showComponents: Boolean, showAdditionalProducts: Boolean): Single<Order> =
        service.getOrderById(id, showComponents, showAdditionalProducts)

    override fun getOrderHistory(): Single<OrdersResponse> =
        service.getOrders(null, null, true, false)

    /**
     * Sends the cart as an order and answers the order created; fails with the server's message
     * when it is not accepted.
     */
    override fun createOrder(body: CreateOrderRequest): Single<Order> =
        cartService.createOrder(cache.token.orEmpty(), body)
            .flatMap { response ->
                val orderId = response.orderId
                if (response.isOk && orderId != null) {
                    service.getOrderById(orderId, false, false)
                } else {
                    Single.error(IllegalStateException(response.message))
                }
            }

    override fun getOrderList(count: Int, offset: Int): Single<OrdersResponse> =
        service.getOrders(count, offset, false, true)
}
