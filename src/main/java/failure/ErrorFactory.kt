package failure

import api.ApiError
import api.ApiException
import errors.ReloadCartException
import http.CartException
import java.io.IOException
import kh.Cart
import network.NetworkClient
import network.NetworkException
import oh.Order
import retrofit2.HttpException
import validation.ValidationException

/**
 * Turns a failure of a call into the app's error, by the status and the error body
 * `{"message", "error_code", "cart", "errors", "order"}`:
 * - no answer (I/O error): [NetworkException];
 * - 401 or 403: [ApiException] with the status;
 * - error_code "reload_cart": [ReloadCartException];
 * - a cart in the body: [CartException] with the cart and its stop list;
 * - errors, an order or another error_code: [ValidationException];
 * - any other 4xx with a message: [ApiError.Server];
 * - otherwise: [ApiError.Http] with the message, if any, and the status.
 * Anything else is returned as it is.
 */
object ErrorFactory {

    private const val RELOAD_CART = "reload_cart"

    fun error(throwable: Throwable): Throwable =
        when (throwable) {
            is HttpException -> fromHttp(throwable)
            is IOException -> NetworkException(throwable)
            else -> throwable
        }

    private fun fromHttp(exception: HttpException): Throwable {
        val code = exception.code()
        val body = try {
            exception.response()?.errorBody()?.string()?.let { NetworkClient.gson.fromJson(it, ErrorBody::class.java) }
        } catch (e: Exception) {
            null
        }
        val message = body?.message
        return when {
            code == 401 || code == 403 -> ApiException(code, message)
            body?.errorCode == RELOAD_CART -> ReloadCartException(message)
            body?.cart != null -> CartException(message, body.cart, body.cart.stopList)
            body?.errors != null || body?.order != null || body?.errorCode != null ->
                ValidationException(message, body.errors, body.order, body.errorCode)
            code in 400..499 && message != null -> ApiError.Server(message)
            else -> ApiError.Http(message, code.toString())
        }
    }

    private class ErrorBody(
        val message: String?,
        val errorCode: String?,
        val cart: Cart?,
        val errors: List<ValidationException.Error>?,
        val order: Order?
    )
}
