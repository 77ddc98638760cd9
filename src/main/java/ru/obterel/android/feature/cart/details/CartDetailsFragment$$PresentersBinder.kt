/*
 * Connects CartDetailsFragment to Moxy's presenter handling. getPresenterFields returns one
 * PresenterField for the fragment's presenter property. Moxy calls providePresenter to get an
 * instance from the fragment, then calls bind to write the instance it keeps back into that field.
 */
package ru.obterel.android.feature.cart.details

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `CartDetailsFragment$$PresentersBinder` : PresenterBinder<CartDetailsFragment>() {

    override fun getPresenterFields() = listOf<PresenterField<in CartDetailsFragment>>(PresenterFieldBinder())

    /** The injected presenter is handed to Moxy through providePresenter. */
    inner class PresenterFieldBinder : PresenterField<CartDetailsFragment>(
        "presenter", null, CartDetailsPresenter::class.java
    ) {
        override fun bind(fragment: CartDetailsFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the field is registered with CartDetailsPresenter's class.
            fragment.presenter = presenter as CartDetailsPresenter
        }

        override fun providePresenter(fragment: CartDetailsFragment) = fragment.providePresenter()
    }
}
