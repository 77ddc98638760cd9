package ru.obterel.android.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.view.state.MainMenuViewState

/**
 * Gives BurgerMenuPresenter a fresh MainMenuViewState to buffer view commands.
 */
open class `BurgerMenuPresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> = MainMenuViewState()
}
