package auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A way to get the login code. [name] is the type sent to the server.
 */
@Serializable
sealed class LoginType {
    abstract val name: String

    @Serializable @SerialName("sms")
    object Sms : LoginType() { override val name get() = "sms" }

    @Serializable @SerialName("whatsapp")
    object Whatsapp : LoginType() { override val name get() = "whatsapp" }

    @Serializable @SerialName("whatsapp_sms")
    object WhatsappSms : LoginType() { override val name get() = "whatsapp_sms" }

    @Serializable @SerialName("telegram")
    object Telegram : LoginType() { override val name get() = "telegram" }

    /** A call to [phone]. */
    @Serializable @SerialName("phone")
    data class Phone(val phone: String) : LoginType() { override val name get() = "phone" }

    @Serializable @SerialName("other")
    object Other : LoginType() { override val name get() = "other" }

    companion object {
        fun fromTag(tag: String): LoginType? = when (tag) {
            "sms" -> Sms
            "whatsapp" -> Whatsapp
            "whatsapp_sms" -> WhatsappSms
            "telegram" -> Telegram
            "other" -> Other
            else -> null
        }
    }
}

/** The login types the server offers, as tags, and the phone to call for a phone login. */
data class LoginTypes(val tags: List<String>, val phone: String?)
