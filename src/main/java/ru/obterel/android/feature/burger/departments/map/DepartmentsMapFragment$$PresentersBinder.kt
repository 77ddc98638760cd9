/*
 * Gives Moxy the fragment's one presenter field. providePresenter asks the fragment for a
 * DepartmentsMapPresenter, and bind writes the instance Moxy supplies into fragment.presenter.
 */
package ru.obterel.android.feature.burger.departments.map

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `DepartmentsMapFragment$$PresentersBinder` : PresenterBinder<DepartmentsMapFragment>() {

    override fun getPresenterFields() = listOf<PresenterField<in DepartmentsMapFragment>>(
        PresenterFieldBinder()
    )

    inner class PresenterFieldBinder : PresenterField<DepartmentsMapFragment>(
        "presenter", null, DepartmentsMapPresenter::class.java
    ) {
        override fun bind(fragment: DepartmentsMapFragment, presenter: MvpPresenter<*>) {
            // A presenter of any other class makes this cast throw.
            fragment.presenter = presenter as DepartmentsMapPresenter
        }

        override fun providePresenter(fragment: DepartmentsMapFragment) = fragment.providePresenter()
    }
}
