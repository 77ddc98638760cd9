package model

import java.io.Serializable
import java.util.Date

/**
 * The signed-in user's profile.
 */
data class User(
    val id: Int = 0,
    val lastName: String? = null,
    val phone: String? = null,
    val firstName: String? = null,
    val bonusPoints: Int? = null,
    val email: String? = null,
    val delivery: Delivery? = null,
    val buyAddress: String? = null,
    val payMethod: String? = null,
    val flags: Flags = Flags(),
    val labels: List<Label> = emptyList(),
    val savedCardsDto: List<SavedCard> = emptyList(),
    val badges: List<Badge> = emptyList(),
    val total: Total? = null,
    val payer: Payer? = null,
    val bonusCard: BonusCard? = null,
    val name: String? = listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { null },
    /** 1 for male, 2 for female. */
    val sex: Int? = null,
    var birthday: Date? = null,
    val birthDateInfo: BirthDateInfo? = null,
    val isEmailSubscribed: Boolean? = null,
    val isSmsSubscribed: Boolean? = null,
    val referral: ReferralSystem? = null,
    val profile: Profile? = null,
) {
    /** Whether the session was confirmed when this user was read. */
    var sessionActive: Boolean = false

    /** The saved payment cards. */
    val cards: List<SavedCard> get() = savedCardsDto

    data class Delivery(
        val region: String? = null,
        val city: String? = null,
        val street: String? = null,
        val house: String? = null,
        val doorphone: String? = null,
        val apartment: String? = null,
        val housing: String? = null,
        val porch: String? = null,
        val floor: String? = null,
        val building: String? = null,
        val address: String? = null,
        val comment: String? = null,
        val compensation: Compensation? = null,
    )

    data class Flags(
        val giftSelected: Boolean? = null,
        val cutlerySelected: Boolean? = null,
        val socialSelected: Boolean? = null,
        val isDataProcessed: Boolean = false,
        val isNotificationAgreed: Boolean = true,
        val isDeliveryAgreed: Boolean = false,
    )

    enum class CardType { VISA, MASTER, MIR, UNDEFINED }

    data class SavedCard(
        val id: Int,
        val pan: String,
        val type: CardType,
        val isSelected: Boolean,
    ) : Serializable {
        val cardType: CardType get() = type
        val number: String get() = pan

        /** The server marks no card as locked against selection. */
        fun isLocked(): Boolean = false
    }

    data class Payer(val amount: Double?, val title: String?)

    data class Total(val date: String?, val amount: Double?, val name: String?, val couponNumber: String?)

    data class Compensation(val title: String?, val description: String?, val tag: String?)

    /** The bonus card: its number and the balance on it. */
    data class BonusCard(val number: String?, val balance: Double?)

    data class BirthDateInfo(val editable: Boolean) {
        fun isEditable(): Boolean = editable
    }

    /** The referral programme: the user's code and the text to share it with. */
    data class ReferralSystem(
        val title: String,
        val description: String?,
        val code: String?,
        val shareMessage: String?,
    ) : Serializable

    data class Profile(val bonuses: Bonuses?)

    /** The welcome bonus of a new user and the condition it was given on. */
    data class Bonuses(val mileBonus: Int?, val conditionCode: String?)
}

data class Badge(val amount: Int?)

data class Label(val image: String?, val label: String?, val name: String?)

data class LoginCode(val length: Int, val ttl: Int)

data class AuthToken(val expires_in: Long?, val access_token: String?)
