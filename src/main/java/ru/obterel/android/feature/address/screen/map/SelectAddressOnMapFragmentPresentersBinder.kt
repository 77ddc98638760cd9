/*
 * Connects the single presenter field of SelectAddressOnMapFragment to Moxy. getPresenterFields
 * returns one binding. When Moxy needs a presenter it calls providePresenter, which delegates to
 * the fragment's providePresenterInstance, and bind then stores the presenter in the fragment's
 * presenter field.
 */
package ru.obterel.android.feature.address.screen.map

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `SelectAddressOnMapFragment$$PresentersBinder` :
    PresenterBinder<SelectAddressOnMapFragment>() {
    inner class PresenterFieldBinding : PresenterField<SelectAddressOnMapFragment>(
        "presenter", null, SelectAddressOnMapPresenter::class.java
    ) {
        override fun bind(
            target: SelectAddressOnMapFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast throws if Moxy passes a presenter of another class.
            target.presenter = presenter as SelectAddressOnMapPresenter
        }

        override fun providePresenter(target: SelectAddressOnMapFragment): MvpPresenter<*> {
            return target.providePresenterInstance()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in SelectAddressOnMapFragment>> {
        val presenterBinders: MutableList<PresenterField<in SelectAddressOnMapFragment>> =
            ArrayList(1)
        presenterBinders.add(PresenterFieldBinding())
        return presenterBinders
    }
}
