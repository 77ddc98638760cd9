/*
 * Gives Moxy a new TagsDialogViewState to queue and replay commands for the tags dialog
 * presenter's views.
 */
package ru.obterel.android.feature.catalog.screens.item.dialog.tags

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import tagslist.TagsDialogViewState

class `TagsDialogPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TagsDialogViewState()
    }
}
