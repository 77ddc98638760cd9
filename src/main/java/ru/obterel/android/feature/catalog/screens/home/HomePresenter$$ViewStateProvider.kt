/*
 * Gives Moxy a fresh HomeViewState for HomePresenter, which keeps and replays commands sent to its
 * view.
 */
package ru.obterel.android.feature.catalog.screens.home

import homeview.HomeViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HomePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = HomeViewState()
}
