package app.request

/**
 * The user's rating of an order (POST orders/score).
 */
typealias OrderRequest = rh.OrderRequest
