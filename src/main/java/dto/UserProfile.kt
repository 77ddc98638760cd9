/*
 * Models the user profile from the server as one record with nested parts for the delivery
 * address, consent flags, saved cards, totals and payer. [id] is the only required top-level
 * field, and [referral] reuses model.User.ReferralSystem as it is.
 */
package dto

/**
 * The user's profile as GET user/profile returns it (also inside [AuthResult]).
 */
data class UserProfile(
    val id: Int,
    val lastName: String?,
    val firstName: String?,
    val phone: String?,
    val bonusPoints: Int?,
    val email: String?,
    val delivery: Delivery?,
    val buyAddress: String?,
    val payMethod: String?,
    val flags: Flags?,
    val labels: List<LabelDto>?,
    val savedCards: List<Card>?,
    val badges: List<BadgeDto>?,
    val total: Total?,
    val payer: Payer?,
    val card: String?,
    /** "yyyy-MM-dd". */
    val birthday: String?,
    val sex: Int?,
    val isSubscribed: Boolean?,
    val isSubscribedEmail: Boolean?,
    val referral: model.User.ReferralSystem?
) {
    /**
     * The saved delivery address, each part a separate optional string, with an optional
     * [Compensation].
     */
    data class Delivery(
        val region: String?,
        val city: String?,
        val street: String?,
        val house: String?,
        val doorphone: String?,
        val apartment: String?,
        val housing: String?,
        val porch: String?,
        val floor: String?,
        val building: String?,
        val address: String?,
        val comment: String?,
        val compensation: Compensation?
    )

    /**
     * [giftSelected] and [cutlerySelected] are required; the other flags may be missing.
     */
    data class Flags(
        val giftSelected: Boolean,
        val cutlerySelected: Boolean,
        val socialSelected: Boolean?,
        val isDataProcessed: Boolean?,
        val isNotificationAgreed: Boolean?,
        val isDeliveryAgreed: Boolean?
    )

    /**
     * A saved payment card. [number] and [isSelected] are required, while [paymentSystem] may be
     * null.
     */
    data class Card(
        val paymentSystem: String?,
        val id: Int,
        val number: String,
        val isSelected: Boolean
    )

    data class Payer(val amount: Double?, val title: String?)

    /**
     * A total with its date, amount, name and coupon number, all optional.
     */
    data class Total(val date: String?, val amount: Double?, val name: String?, val couponNumber: String?)

    data class Compensation(val title: String?, val description: String?, val tag: String?)
}
