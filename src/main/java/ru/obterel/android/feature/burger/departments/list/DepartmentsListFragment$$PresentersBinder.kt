/*
 * Tells Moxy how to fill the fragment's presenter field. getPresenterFields returns one binding:
 * its providePresenter gets the instance from the fragment's createPresenter, and its bind stores
 * it back into the fragment's presenter property.
 */
package ru.obterel.android.feature.burger.departments.list

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `DepartmentsListFragment$$PresentersBinder` : PresenterBinder<DepartmentsListFragment>() {


    private class PresenterBinding : PresenterField<DepartmentsListFragment>(
        "presenter",
        null,
        DepartmentsListPresenter::class.java
    ) {

        override fun bind(target: DepartmentsListFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the supplied presenter is of any other type.
            target.presenter = presenter as DepartmentsListPresenter
        }

        override fun providePresenter(delegateProvider: DepartmentsListFragment): MvpPresenter<*> {
            return delegateProvider.createPresenter()
        }

    }

    override fun getPresenterFields(): List<PresenterField<in DepartmentsListFragment>> {
        return ArrayList<PresenterField<in DepartmentsListFragment>>(1).apply { add(PresenterBinding()) }
    }
}
