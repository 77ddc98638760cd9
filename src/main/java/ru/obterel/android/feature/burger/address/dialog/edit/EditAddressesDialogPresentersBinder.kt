/*
 * Connects the dialog's presenter field to Moxy. getPresenterFields returns one binding for the
 * field named presenter. Its providePresenter hands off to the dialog's own providePresenter, and
 * its bind casts the result to EditAddressesPresenter and writes it back into that field.
 */
package ru.obterel.android.feature.burger.address.dialog.edit

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `EditAddressesDialog$$PresentersBinder` : PresenterBinder<EditAddressesDialog>() {

    override fun getPresenterFields(): MutableList<PresenterField<in EditAddressesDialog>> {
        return mutableListOf<PresenterField<in EditAddressesDialog>>(PresenterFieldBinding())
    }

    inner class PresenterFieldBinding :
        PresenterField<EditAddressesDialog>("presenter", null, EditAddressesPresenter::class.java) {
        override fun bind(view: EditAddressesDialog, presenter: MvpPresenter<*>) {
            view.presenter = presenter as EditAddressesPresenter
        }

        override fun providePresenter(delegateView: EditAddressesDialog): MvpPresenter<*> {
            return delegateView.providePresenter()
        }
    }
}
