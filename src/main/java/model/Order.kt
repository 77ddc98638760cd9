package model

/**
 * A placed order.
 */
data class Order(
    val id: Int,
    val number: String? = null,
    val status: String? = null,
    val statusTitle: String? = null,
    val date: String? = null,
    val totalPrice: Double = 0.0,
    val items: List<CartItem> = emptyList(),
    val address: String? = null,
    val payment: String? = null,
    val deliveryTime: String? = null,
    val score: OrderScore? = null,
) {
    /** The overall rating of an order and the user's comment on it. */
    data class OrderScore(val value: Int, val comment: String? = null)

    /** A group of the order's positions, and the order's totals, as an order screen shows them. */
    class OrderGroup
    class OrderInfo
}

data class OrderList(val orders: List<Order>, val total: Int)

/** The rating the user gave one product of an order. */
data class OrderRatingItem(val productId: Int, val rating: Int, val comment: String? = null)

/** The last order waiting for the user's rating. */
data class ScoreOrderInfo(val orderId: Int?, val photos: List<String> = emptyList())

data class ChatMessages(val messages: List<chat.ChatMessage>, val total: Int, val unread: Int)
