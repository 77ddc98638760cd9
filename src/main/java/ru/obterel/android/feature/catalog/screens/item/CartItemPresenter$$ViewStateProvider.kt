/*
 * Supplies Moxy with a fresh CartItemViewState whenever the cart item presenter needs a view state
 * to buffer commands.
 */
package ru.obterel.android.feature.catalog.screens.item

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import viewstate.CartItemViewState

class `CartItemPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return CartItemViewState()
    }
}
