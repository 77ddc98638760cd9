/*
 * Tells Moxy how to fill CartItemDialog's presenter field: the presenter comes from the dialog's
 * providePresenter, which hands over the injected one with its info set, and bind stores it back.
 */
package ru.obterel.android.feature.catalog.screens.item

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `CartItemDialog$$PresentersBinder` : PresenterBinder<CartItemDialog>() {

    override fun getPresenterFields() = listOf<PresenterField<in CartItemDialog>>(PresenterFieldBinder())

    /** The injected presenter is handed to Moxy through providePresenter. */
    inner class PresenterFieldBinder : PresenterField<CartItemDialog>(
        "presenter", null, CartItemPresenter::class.java
    ) {
        override fun bind(target: CartItemDialog, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CartItemPresenter
        }

        // Moxy calls this only when it keeps no presenter for the dialog yet.
        override fun providePresenter(target: CartItemDialog) = target.providePresenter()
    }
}
