package utils

import org.json.JSONObject

/** Reads the payment token out of Google Pay's PaymentData JSON. */
object PaymentTokenParser {

    fun parse(paymentDataJson: String): String =
        JSONObject(paymentDataJson)
            .getJSONObject("paymentMethodData")
            .getJSONObject("tokenizationData")
            .getString("token")
}
