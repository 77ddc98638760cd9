/*
 * Moxy binder for StopListDialog's one presenter field. Moxy takes the presenter from the dialog's
 * providePresenter, which returns the Dagger-injected instance, and writes it back into the
 * dialog's presenter property through bind.
 */
package ru.obterel.android.view.dialog

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obterel.android.presenter.StopListPresenter

class `StopListDialog$$PresentersBinder` : PresenterBinder<StopListDialog>() {

    override fun getPresenterFields() = listOf<PresenterField<in StopListDialog>>(PresenterFieldBinder())

    /** The injected presenter is handed to Moxy through providePresenter. */
    inner class PresenterFieldBinder : PresenterField<StopListDialog>(
        "presenter", null, StopListPresenter::class.java
    ) {
        override fun bind(dialog: StopListDialog, presenter: MvpPresenter<*>) {
            dialog.presenter = presenter as StopListPresenter
        }

        override fun providePresenter(dialog: StopListDialog) = dialog.providePresenter()
    }
}
