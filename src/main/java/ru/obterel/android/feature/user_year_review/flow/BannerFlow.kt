package ru.obterel.android.feature.user_year_review.flow

/**
 * The host of the year-review banner pages: a page tells it which banner the user chose.
 */
interface BannerFlow {

    enum class BannerFlowType { REWARD_PREVIEW, REWARD, COUNT_PROMOCODES, SAVED_MONEY }

    fun select(type: BannerFlowType)
}
