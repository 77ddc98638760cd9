/*
 * Tells Moxy how to fill HomeFragment's single presenter field: the presenter comes from the
 * fragment's createPresenter, and bind stores it in the fragment.
 */
package ru.obterel.android.feature.catalog.screens.home

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `HomeFragment$$PresentersBinder` : PresenterBinder<HomeFragment>() {

    override fun getPresenterFields() = listOf<PresenterField<in HomeFragment>>(PresenterFieldBinder())

    /** Creation goes through createPresenter so the category and product ids are applied. */
    inner class PresenterFieldBinder : PresenterField<HomeFragment>("presenter", null, HomePresenter::class.java) {
        override fun bind(fragment: HomeFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as HomePresenter
        }

        // Moxy calls this only when it holds no presenter yet; a recreated fragment gets the kept
        // one through bind.
        override fun providePresenter(fragment: HomeFragment) = fragment.createPresenter()
    }
}
