/*
 * Loads one catalog item's tags and tells the dialog to show them or close. The dialog sets the
 * item id before Moxy attaches a view, and the first attach starts a local load. A local failure
 * triggers one remote attempt; a remote failure or a result with no named tags dismisses the
 * dialog.
 */
package ru.obterel.android.feature.catalog.screens.item.dialog.tags

import callback.ResultCallback
import model.Product
import moxy.InjectViewState
import ru.obterel.android.presenter.BasePresenter
import tagslist.TagsView
import usecase.GetCatalogItemFromLocalUseCase
import usecase.GetCatalogItemFromRemoteUseCase
import javax.inject.Inject

@InjectViewState
class TagsDialogPresenter @Inject constructor(
    val localUseCase: GetCatalogItemFromLocalUseCase,
    val remoteUseCase: GetCatalogItemFromRemoteUseCase
) : BasePresenter<TagsView>() {

    /**
     * Stays 0 if setItemId is never called; it is read each time a load starts.
     */
    private var itemId: Int = 0

    fun setItemId(id: Int) {
        itemId = id
    }

    /**
     * Loads the item's tags locally first and falls back to the remote source on error.
     */
    fun loadTags(remote: Boolean = false) {
        (if (!remote) localUseCase else remoteUseCase).execute(
            object : ResultCallback<Product>() {
                override fun onSuccess(t: Product) {
                    // Entries with a null name are dropped, so a product whose entries are all
                    // unnamed counts as having no tags.
                    val tags = t.categoryEntries
                        .filter {
                            it.name != null
                        }
                    if (tags.isEmpty()) {
                        viewState.dismiss()
                    } else {
                        viewState.showTags(tags)
                    }
                }

                override fun onError(e: Throwable) {
                    if (!remote) {
                        // Passing true bounds the retry to one: the remote call's own failure goes
                        // to the dismiss branch.
                        loadTags(true)
                    } else {
                        viewState.dismiss()
                    }
                }
            },
            itemId
        )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadTags()
    }
}
