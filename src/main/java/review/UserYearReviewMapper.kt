package review

import uh.BrivoNoResponse as BrivoNo
import model.UserYearReview

/**
 * The year review as the server sends it to the app's [UserYearReview].
 */
class UserYearReviewMapper {

    fun map(entity: BrivoNo): UserYearReview =
        UserYearReview(
            ordersCount = entity.ordersCount,
            savedMoney = entity.savedMoney,
            promocodesCount = entity.promocodesCount,
            promocode = entity.promocode?.let { code ->
                UserYearReview.Promocode(code, toPromoType(entity.promoType))
            },
        )

    private fun toPromoType(type: String?): UserYearReview.Promocode.PromoType =
        when (type) {
            "discount" -> UserYearReview.Promocode.PromoType.DISCOUNT
            "gift" -> UserYearReview.Promocode.PromoType.GIFT
            "bonus" -> UserYearReview.Promocode.PromoType.BONUS
            else -> UserYearReview.Promocode.PromoType.UNDEFINED
        }
}
