package error

/**
 * Where a connection error came from: the device has no network, or the backend did not answer.
 */
enum class NetworkConnectionError {
    FROM_DEVICE,
    FROM_BACKEND
}
