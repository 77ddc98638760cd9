/*
 * Wires CartAdditionalDialog's presenter field for Moxy. The instance comes from the dialog's
 * providePresenter, and bind casts it to CartDeliveryAdditionalPresenter before setting the field,
 * so any other type fails at that cast.
 */
package ru.obterel.android.feature.cart.delivery.dialog.additional

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `CartAdditionalDialog$$PresentersBinder` : PresenterBinder<CartAdditionalDialog>() {

    override fun getPresenterFields() = listOf<PresenterField<in CartAdditionalDialog>>(PresenterFieldBinder())

    /** The injected presenter is handed to Moxy through providePresenter. */
    inner class PresenterFieldBinder : PresenterField<CartAdditionalDialog>(
        "presenter", null, CartDeliveryAdditionalPresenter::class.java
    ) {
        override fun bind(target: CartAdditionalDialog, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CartDeliveryAdditionalPresenter
        }

        override fun providePresenter(target: CartAdditionalDialog) = target.providePresenter()
    }
}
