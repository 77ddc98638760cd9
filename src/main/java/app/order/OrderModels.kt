package app.order

/**
 * An order as the orders/ calls send it.
 */
typealias Order = oh.Order

/**
 * A page of the user's orders (GET orders/list).
 */
typealias OrderList = uh.OrdersResponse

/**
 * All the user's orders, the cancelled ones too (GET orders/list with_cancelled).
 */
typealias OrderHistory = uh.OrdersResponse
