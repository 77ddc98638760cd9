package validation

import oh.Order

/**
 * The server found the order or the cart invalid: its errors, the order with its own validation
 * errors, and an error code.
 */
class ValidationException(
    message: String?,
    val errors: List<Error>?,
    val order: Order?,
    val errorCode: String?
) : RuntimeException(message) {

    data class Error(val description: String?)

    enum class ErrorCode(val code: String) {
        INVALID_DEPARTMENT_DELIVERY("invalid_department_delivery")
    }
}
