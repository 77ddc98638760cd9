package api

/**
 * The server refused the request for the user: code is the HTTP status (401, 403).
 */
class ApiException(val code: Int, message: String?) : RuntimeException(message)
