package events

/** What goes over the app's socket. */
sealed class SocketEvent {
    /** Asks the socket for the events of one phone number, of the given subscription type. */
    data class SocketSubscription(val phone: String, val type: String) : SocketEvent()
}
