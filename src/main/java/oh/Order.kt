package oh

import validation.ValidationException

/**
 * An order as orders/current and orders/details/{id} give it.
 */
data class Order(
    val id: Int,
    val number: String?,
    val status: Status?,
    val createdAt: String?,
    val deliveryType: String?,
    val totalPrice: Double?,
    val address: String?,
    val departmentId: Int?,
    val items: List<OrderItem>?,
    val validationErrors: List<ValidationException.Error>?
) {
    /** A step of the order's way (orders/statuses). */
    data class Status(val code: String, val title: String?, val date: String?)

    data class OrderItem(val productId: Int, val name: String?, val quantity: Double, val price: Double, val imageUrl: String? = null)
}
