// Stand-in for the tips SDK (ru.velrovio.sdk), which no registry serves: only the members the app's files call.
package ru.velrovio.sdk.models

/** How a tip is paid. */
enum class PayType

/** The payment a tips page is for: [e] is what its analytics events carry. */
class PaymentInfoData(private val info: String?) {
    fun e() = info
}
