/*
 * Declares the profile edit screen's view commands and their Moxy strategies. With
 * AddToEndSingleStrategy, the view state keeps only the last call of each such method and replays
 * it to a view that attaches again. With OneExecutionStateStrategy, a call reaches the view once
 * and is not replayed, which suits navigation, the date picker and validation messages.
 */
package ru.obterel.android.feature.profile

import java.util.Date
import model.User
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import userprofile.UserProfile

/**
 * The profile edit screen.
 */
interface EditProfileView : MvpView {

    /** A null error hides the connection error. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showError(value: Throwable?)

    /**
     * One-shot, so a recreated view does not repeat the navigation.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openMainScreen()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateBack()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBirthDatePicker()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProgressVisible(value: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setShimmerVisible(isVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showUser(user: UserProfile)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProfileFields(user: User)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setBirthdayPromotionVisible(isVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showBirthDate(date: Date)

    /**
     * The set holds every failed check at once, in the order the presenter ran them.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showValidationErrors(errors: Set<ValidationError>)

    enum class ValidationError {
        EMPTY_NAME,
        EMPTY_EMAIL,
        EMPTY_DATE_BIRTH,
        UNCORRECT_EMAIL,
    }
}
