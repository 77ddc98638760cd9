/*
 * Lets Moxy fill SelectCityFragment's presenter field. The presenter class is the same
 * SelectCityPresenter the dialog's binding uses. The fragment builds it through createPresenter,
 * and bind assigns the instance Moxy returns.
 */
package ru.obterel.android.feature.address.screen.city

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `SelectCityFragment$$PresentersBinder` : PresenterBinder<SelectCityFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SelectCityFragment>> =
        mutableListOf(PresenterFieldBinding())

    inner class PresenterFieldBinding :
        PresenterField<SelectCityFragment>("presenter", null, SelectCityPresenter::class.java) {
        override fun bind(view: SelectCityFragment, presenter: MvpPresenter<*>) {
            view.presenter = presenter as SelectCityPresenter
        }

        override fun providePresenter(delegateView: SelectCityFragment): MvpPresenter<*> = delegateView.createPresenter()
    }
}
