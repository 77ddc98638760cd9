package network

/**
 * The server could not be reached (no network, host not found, connection cut); cause is the I/O
 * error.
 */
class NetworkException(cause: Throwable) : RuntimeException(cause.message, cause)
