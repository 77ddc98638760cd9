/*
 * Gives Moxy a new SavedCardsViewState, which is what the presenter's viewState calls go through
 * to reach the view.
 */
package ru.obterel.android.feature.burger.cards

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import savedcards.SavedCardsViewState

class `SavedCardsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>  = SavedCardsViewState()
}
