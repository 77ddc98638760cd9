package errors

/** An error whose message is meant for the user as it is. */
open class DisplayableException(message: String?) : RuntimeException(message)

/** The cart on the server changed under the app; it has to be loaded again. */
sealed class CartErrors(message: String? = null) : RuntimeException(message) {
    class CartUpdateRequired : CartErrors()
}

/** The server asks the app to load the cart again (see CartRepository.onErrorCart). */
class ReloadCartException(message: String?) : RuntimeException(message)
