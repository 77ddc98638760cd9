package api

/**
 * An error answer of the server: [Server] when the server said what went wrong, [Http] when only
 * the status is known (code is the HTTP status).
 */
sealed class ApiError(message: String?) : RuntimeException(message) {

    class Server(val errorMessage: String?) : ApiError(errorMessage)

    class Http(val serverMessage: String?, val code: String?) : ApiError(serverMessage ?: "HTTP $code")
}
