package payment

/**
 * A way to pay for an order. [code] is the type sent to the server.
 */
data class PaymentType(
    val code: Int,
    val title: String,
    val type: ChangeType,
) {
    enum class ChangeType(val key: Int?) {
        CASH(1), ONLINE(2), CASHLESS(3), GPAY(4), SBP(5), SBERPAY(6), KASPI_QR(7), UNDEFINED(null);

        companion object {
            fun fromKey(key: Int?): ChangeType = entries.firstOrNull { it.key != null && it.key == key } ?: UNDEFINED
        }
    }
}

/**
 * The online payment made for an order: the provider, its transaction and the paid sum.
 */
data class OnlinePaymentInfo(
    val provider: Provider,
    val transactionId: String?,
    val token: String?,
    val orderId: String?,
    val sum: Double?,
) {
    data class Provider(val id: Int, val name: String? = null)
}
