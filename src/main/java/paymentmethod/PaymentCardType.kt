package paymentmethod

/** Which saved payment means a cached payment points at. */
enum class PaymentCardType { SAVED_CARD, SAVED_SBP }

/** A saved SBP account. */
data class PaymentModel(val title: String)
