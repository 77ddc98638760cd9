package ru.obterel.android.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.view.state.StopListViewState

/**
 * Gives StopListPresenter a fresh StopListViewState to buffer view commands.
 */
open class `StopListPresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> = StopListViewState()
}
