package products

/** A message the cart screen shows (app.checkout2.OrderView). */
enum class NotificationType
