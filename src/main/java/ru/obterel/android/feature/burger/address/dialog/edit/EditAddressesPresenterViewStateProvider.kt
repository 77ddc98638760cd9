/*
 * Supplies a new EditAddressesViewState, the object through which the presenter's viewState calls
 * reach the dialog.
 */
package ru.obterel.android.feature.burger.address.dialog.edit

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.EditAddressesViewState

class `EditAddressesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return EditAddressesViewState()
    }
}
