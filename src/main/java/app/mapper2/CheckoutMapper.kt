/*
 * Turns user profile, login type and verify-code transfer objects into domain models. mapUser is
 * the main entry: it builds a User by calling the delivery, flags, card, badge, total and payer
 * mappers here, and the label mapper through its lazy handle. The remaining methods are standalone
 * conversions. Depending on the method, a missing nested object becomes null, an empty list or a
 * set of fixed default flags.
 */
package app.mapper2

import uh.LoginTypesResponse as LoginTypes
import dto.BadgeDto
import dto.UserProfile
import dto.VerifyCodeResult
import login.LoginMethod
import auth.LoginType
import model.Badge
import model.LoginCode
import model.User
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * Labels are mapped through labelMapper, which is obtained via get() on each profile
 * mapped.
 */
class CheckoutMapper @Inject constructor(

    private val labelMapper: dagger.Lazy<LabelMapper>
) {

    /**
     * bonusCard exists only when the profile has a card number, and its balance reuses bonusPoints
     * converted to Double. The birthday must be in yyyy-MM-dd form, or SimpleDateFormat.parse
     * throws ParseException. A fresh formatter is made on each call, so no formatter instance is
     * shared between threads.
     */
    fun mapUser(entity: UserProfile, token: String?): User {
        return User(
            id = entity.id,
            lastName = entity.lastName,
            phone = entity.phone,
            firstName = entity.firstName,
            bonusPoints = entity.bonusPoints,
            email = entity.email,
            delivery = mapDelivery(entity.delivery),
            buyAddress = entity.buyAddress,
            payMethod = entity.payMethod,
            flags = mapFlags(entity.flags),
            labels = labelMapper.get().mapLabelList(entity.labels),
            savedCardsDto = mapCards(entity.savedCards),
            badges = mapBadges(entity.badges),
            total = mapTotal(entity.total),
            payer = mapPayer(entity.payer),
            bonusCard = entity.card?.let { User.BonusCard(number = it, balance = entity.bonusPoints?.toDouble()) },
            sex = entity.sex,
            birthday = entity.birthday?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it) },
            isSmsSubscribed = entity.isSubscribed,
            isEmailSubscribed = entity.isSubscribedEmail,
            referral = entity.referral,
        )
    }

    fun mapDelivery(entity: UserProfile.Delivery?): User.Delivery? {
        if (entity == null) return null
        return User.Delivery(
            region = entity.region,
            city = entity.city,
            street = entity.street,
            house = entity.house,
            doorphone = entity.doorphone,
            apartment = entity.apartment,
            housing = entity.housing,
            porch = entity.porch,
            floor = entity.floor,
            building = entity.building,
            address = entity.address,
            comment = entity.comment,
            compensation = entity.compensation?.let { mapCompensation(it) }
        )
    }

    /**
     * With no flags object, notification agreement defaults to true and the other flags to false
     * or null. When a flags object is present, a null notification value becomes false instead, so
     * the two cases differ.
     */
    fun mapFlags(entity: UserProfile.Flags?): User.Flags {
        if (entity == null) {
            return User.Flags(
                giftSelected = false,
                cutlerySelected = false,
                socialSelected = null,
                isDataProcessed = false,
                isNotificationAgreed = true,
                isDeliveryAgreed = false
            )
        }
        return User.Flags(
            giftSelected = entity.giftSelected,
            cutlerySelected = entity.cutlerySelected,
            socialSelected = entity.socialSelected,
            isDataProcessed = entity.isDataProcessed ?: false,
            isNotificationAgreed = entity.isNotificationAgreed ?: false,
            isDeliveryAgreed = entity.isDeliveryAgreed ?: false
        )
    }

    /**
     * Keeps tag order and drops any tag that yields null. An outgoing-call tag becomes a Phone
     * login type carrying the response phone, and it is dropped when that phone is null. Every
     * other tag goes through LoginType.fromTag.
     */
    fun mapLoginTypes(entity: LoginTypes): List<LoginType> {
        return entity.tags
            .mapNotNull {
                if (it == LoginMethod.OutgoingCall.label) {
                    entity.phone?.let { LoginType.Phone(it) }
                } else {
                    LoginType.fromTag(it)
                }
            }
    }

    /**
     * Matching is exact and case-sensitive, and any other value maps to UNDEFINED. For example,
     * number 4111111111111111 gives pan *1111, and a number shorter than four characters is kept
     * whole after the asterisk.
     */
    fun mapCard(entity: UserProfile.Card): User.SavedCard {
        val type = when (entity.paymentSystem) {
            "visa" -> User.CardType.VISA
            "mastercard" -> User.CardType.MASTER
            "mir" -> User.CardType.MIR
            else -> User.CardType.UNDEFINED
        }
        // Only the last four digits of the card number are shown
        return User.SavedCard(
            id = entity.id,
            pan = "*${entity.number.takeLast(4)}",
            type = type,
            isSelected = entity.isSelected,
        )
    }

    /**
     * Returns a mutable list in both cases, empty when the input is null.
     */
    fun mapCards(entities: List<UserProfile.Card>?): List<User.SavedCard> {
        return entities?.map { mapCard(it) }?.toMutableList() ?: mutableListOf()
    }

    fun mapBadge(entity: BadgeDto): Badge {
        return Badge(amount = entity.amount)
    }

    fun mapBadges(entities: List<BadgeDto>?): List<Badge> {
        return entities?.map { mapBadge(it) } ?: emptyList()
    }

    fun mapPayer(entity: UserProfile.Payer?): User.Payer? {
        if (entity == null) return null
        return User.Payer(
            amount = entity.amount,
            title = entity.title
        )
    }

    fun mapTotal(entity: UserProfile.Total?): User.Total? {
        if (entity == null) return null
        return User.Total(
            date = entity.date,
            amount = entity.amount,
            name = entity.name,
            couponNumber = entity.couponNumber
        )
    }

    /**
     * A missing length or ttl becomes 0.
     */
    fun mapLoginCode(entity: VerifyCodeResult): LoginCode {
        return LoginCode(
            length = entity.length ?: 0,
            ttl = entity.ttl ?: 0
        )
    }

    fun mapCompensation(entity: UserProfile.Compensation): User.Compensation {
        return User.Compensation(
            title = entity.title,
            description = entity.description,
            tag = entity.tag
        )
    }
}
