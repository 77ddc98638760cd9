/*
 * Gives Moxy a new SelectAddressOnMapViewState for the map presenter, to keep its view commands.
 */
package ru.obterel.android.feature.address.screen.map

import address.map.SelectAddressOnMapViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SelectAddressOnMapPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = SelectAddressOnMapViewState()
}
