package ru.obterel.android.feature.user_year_review.flow

/** The host of the year-review banners; a banner reports the user's action on it by its type. */
interface BannerFlow {

    enum class BannerFlowType { REWARD_PREVIEW, COUNT_PROMOCODES, SAVED_MONEY, REWARD }

    fun select(type: BannerFlowType)
}
