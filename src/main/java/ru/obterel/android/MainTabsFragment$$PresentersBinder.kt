/*
 * Tells Moxy how to fill MainTabsFragment's burgerMenuPresenter. Its single field binding names
 * the field and the BurgerMenuPresenter class, has the fragment build a presenter through
 * provideBurgerMenuPresenter, and assigns whatever presenter Moxy hands back.
 */
package ru.obterel.android

import java.util.ArrayList
import ru.obterel.android.presenter.BurgerMenuPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `MainTabsFragment$$PresentersBinder` : PresenterBinder<MainTabsFragment>() {
    inner class PresenterFieldBinding :
        PresenterField<MainTabsFragment>(
            "burgerMenuPresenter",
            null,
            BurgerMenuPresenter::class.java,
        ) {
        override fun bind(
            delegated: MainTabsFragment,
            presenter: MvpPresenter<*>,
        ) {
            // Moxy may pass back a presenter it kept from an earlier instance of the fragment, not
            // only a freshly provided one.
            delegated.burgerMenuPresenter = presenter as BurgerMenuPresenter
        }

        override fun providePresenter(delegated: MainTabsFragment): MvpPresenter<*> =
            delegated.provideBurgerMenuPresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in MainTabsFragment>> {
        // Capacity 1 matches the fragment's single presenter field.
        val presenters = ArrayList<PresenterField<in MainTabsFragment>>(1)
        presenters.add(PresenterFieldBinding())
        return presenters
    }
}
