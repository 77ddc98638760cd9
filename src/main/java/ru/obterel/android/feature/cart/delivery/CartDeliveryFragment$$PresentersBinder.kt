/*
 * Tells Moxy how to fill CartDeliveryFragment's presenter field. The single PresenterField, named
 * presenter with no tag, gets its instance from the fragment's providePresenter, and bind assigns
 * it back to the field.
 */
package ru.obterel.android.feature.cart.delivery

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `CartDeliveryFragment$$PresentersBinder` : PresenterBinder<CartDeliveryFragment>() {

    override fun getPresenterFields() = listOf<PresenterField<in CartDeliveryFragment>>(PresenterFieldBinder())

    /** The injected presenter is handed to Moxy through providePresenter. */
    inner class PresenterFieldBinder : PresenterField<CartDeliveryFragment>(
        "presenter", null, CartDeliveryPresenter::class.java
    ) {
        override fun bind(target: CartDeliveryFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CartDeliveryPresenter
        }

        override fun providePresenter(target: CartDeliveryFragment) = target.providePresenter()
    }
}
