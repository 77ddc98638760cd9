package ru.obterel.android.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import paymentmethod.PaymentCardType

/**
 * The payment way chosen at checkout: [id] is the server's payment type code, [typeKey] the
 * ChangeType key, [savedType] set when a saved card or saved SBP account was chosen.
 */
@Parcelize
data class CachedPayment(
    val id: Int,
    val title: String,
    val typeKey: Int?,
    val savedType: PaymentCardType? = null,
    val isEmailRequired: Boolean? = null,
    val isSbp: Boolean? = null,
    val isGooglePay: Boolean? = null,
) : Parcelable {
    /** Whether the receipt's e-mail must be valid before the order goes. */
    val requiresValidation: Boolean? get() = isEmailRequired
}
