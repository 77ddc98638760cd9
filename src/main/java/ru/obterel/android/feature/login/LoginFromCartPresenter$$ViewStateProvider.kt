package ru.obterel.android.feature.login

import app.view.state.LoginViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives LoginFromCartPresenter a fresh LoginViewState to buffer view commands.
 */
open class `LoginFromCartPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = LoginViewState()
}
