/*
 * Moxy view contract of the saved-cards screen. The card list, the save button state and the
 * progress use AddToEndSingleStrategy. Errors and back navigation use SkipStrategy.
 */
package savedcards

import model.User
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

interface SavedCardsView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCards(cards: List<User.SavedCard>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSaveEnabled(isActive: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProgressVisible(visible: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: Throwable?)

    @StateStrategyType(SkipStrategy::class)
    fun navigateBack()
}
