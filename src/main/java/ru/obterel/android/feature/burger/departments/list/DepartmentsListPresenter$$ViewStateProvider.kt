/*
 * Gives Moxy a new DepartmentsListViewState whenever getViewState is called; the presenter's
 * viewState commands go through that object.
 */
package ru.obterel.android.feature.burger.departments.list

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import stoplist.view.DepartmentsListViewState

class `DepartmentsListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DepartmentsListViewState()
    }
}
