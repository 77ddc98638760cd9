package ru.obterel.android.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.view.state.StopListDialogViewState

/**
 * Gives BaseActivityPresenter a fresh StopListDialogViewState to buffer view commands.
 */
open class `BaseActivityPresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> = StopListDialogViewState()
}
