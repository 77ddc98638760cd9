/*
 * Lets Moxy create and attach LoginFromCartFragment's presenter. getPresenterFields returns a
 * single field binding. That binding's providePresenter asks the fragment's providePresenter for a
 * new presenter, and its bind stores the presenter Moxy hands back in the fragment's presenter
 * property.
 */
package ru.obterel.android.feature.login

import java.util.ArrayList
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `LoginFromCartFragment$$PresentersBinder` : PresenterBinder<LoginFromCartFragment>() {
    inner class PresenterFieldBinding :
        PresenterField<LoginFromCartFragment>(
            "presenter",
            null,
            LoginFromCartPresenter::class.java,
        ) {
        override fun bind(
            delegated: LoginFromCartFragment,
            presenter: MvpPresenter<*>,
        ) {
            // The cast holds because this field is declared for LoginFromCartPresenter.
            delegated.presenter = presenter as LoginFromCartPresenter
        }

        override fun providePresenter(delegated: LoginFromCartFragment): MvpPresenter<*> =
            delegated.providePresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in LoginFromCartFragment>> {
        val presenters = ArrayList<PresenterField<in LoginFromCartFragment>>(1)
        presenters.add(PresenterFieldBinding())
        return presenters
    }
}
