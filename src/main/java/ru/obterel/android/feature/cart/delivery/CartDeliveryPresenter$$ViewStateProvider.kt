/*
 * Hands Moxy the CartDeliveryViewState it keeps between CartDeliveryPresenter and its view.
 */
package ru.obterel.android.feature.cart.delivery

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import presentation.CartDeliveryViewState

class `CartDeliveryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = CartDeliveryViewState()
}
