/*
 * Tells Moxy how to fill TagsDialog's presenter field: one binder names the field, asks the dialog
 * for the presenter through createPresenter, and stores the result back into it.
 */
package ru.obterel.android.feature.catalog.screens.item.dialog.tags

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `TagsDialog$$PresentersBinder` : PresenterBinder<TagsDialog>() {

    override fun getPresenterFields() = listOf<PresenterField<in TagsDialog>>(
        PresenterFieldBinder()
    )

    inner class PresenterFieldBinder : PresenterField<TagsDialog>(
        "presenter", null, TagsDialogPresenter::class.java
    ) {
        override fun bind(dialog: TagsDialog, presenter: MvpPresenter<*>) {
            // The cast holds because this binder declares TagsDialogPresenter as the field's
            // presenter class.
            dialog.presenter = presenter as TagsDialogPresenter
        }

        override fun providePresenter(dialog: TagsDialog) = dialog.createPresenter()
    }
}
