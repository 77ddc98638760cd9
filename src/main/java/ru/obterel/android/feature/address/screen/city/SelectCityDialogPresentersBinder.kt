/*
 * Lets Moxy fill SelectCityDialog's presenter field with a SelectCityPresenter. The single binding
 * has the dialog build it through createPresenter and assigns the instance Moxy returns.
 */
package ru.obterel.android.feature.address.screen.city

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `SelectCityDialog$$PresentersBinder` : PresenterBinder<SelectCityDialog>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SelectCityDialog>> =
        mutableListOf(PresenterFieldBinding())

    inner class PresenterFieldBinding :
        PresenterField<SelectCityDialog>("presenter", null, SelectCityPresenter::class.java) {
        override fun bind(view: SelectCityDialog, presenter: MvpPresenter<*>) {
            // The cast matches the class named in the binding above.
            view.presenter = presenter as SelectCityPresenter
        }

        override fun providePresenter(delegateView: SelectCityDialog): MvpPresenter<*> = delegateView.createPresenter()
    }
}
