/*
 * Gives BonusesAndPromocodesPresenter a fresh PromoViewState that buffers its view commands.
 */
package ru.obterel.android.presenter.cart

import app.view.state.PromoViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BonusesAndPromocodesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PromoViewState()
}
