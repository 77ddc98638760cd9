package ru.obterel.android.feature.profile

import app.view.state.EditProfileViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives EditProfilePresenter a fresh EditProfileViewState to buffer view commands.
 */
open class `EditProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = EditProfileViewState()
}
