package mapper

import model.CartItem
import model.Order
import model.OrderList
import oh.Order as OrderEntity
import uh.OrdersResponse
import javax.inject.Inject

/**
 * Orders as the server sends them to the app's [Order].
 */
class OrderMapper @Inject constructor() {

    fun map(entity: OrderEntity): Order =
        Order(
            id = entity.id,
            number = entity.number,
            status = entity.status?.code,
            statusTitle = entity.status?.title,
            date = entity.createdAt,
            totalPrice = entity.totalPrice ?: 0.0,
            items = entity.items.orEmpty().map { item ->
                CartItem(id = item.productId, name = item.name, image = item.imageUrl, quantity = item.quantity, price = item.price)
            },
            address = entity.address,
        )

    fun map(entity: OrdersResponse): OrderList =
        OrderList(orders = entity.orders.map(::map), total = entity.count ?: entity.orders.size)
}
