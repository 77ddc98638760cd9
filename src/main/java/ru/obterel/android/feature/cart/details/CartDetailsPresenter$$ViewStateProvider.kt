/*
 * Tells Moxy which view state CartDetailsPresenter uses: a new CartDetailsViewState on each call.
 */
package ru.obterel.android.feature.cart.details

import contract.CartDetailsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CartDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = CartDetailsViewState()
}
