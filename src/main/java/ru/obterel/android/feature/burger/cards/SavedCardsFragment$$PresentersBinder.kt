/*
 * Gives Moxy one PresenterField for SavedCardsFragment, naming SavedCardsPresenter as the
 * presenter class, so Moxy can create or reuse that presenter.
 */
package ru.obterel.android.feature.burger.cards

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Binds the field named "presenter". Moxy gets the instance through createPresenter and writes it
 * back through bind.
 */
class `SavedCardsFragment$$PresentersBinder` : PresenterBinder<SavedCardsFragment>() {
    inner class PresenterFieldBinding : PresenterField<SavedCardsFragment>(
        "presenter",
        null,
        SavedCardsPresenter::class.java
    ) {
        override fun bind(target: SavedCardsFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes a presenter of another class.
            target.presenter = presenter as SavedCardsPresenter
        }

        override fun providePresenter(delegateProvider: SavedCardsFragment): MvpPresenter<*> {
            return delegateProvider.createPresenter()
        }


    }

    override fun getPresenterFields(): List<PresenterField<in SavedCardsFragment>> {
        // Capacity 1 fits the one binding added below.
        val presenters = ArrayList<PresenterField<in SavedCardsFragment>>(1);
        presenters.add(PresenterFieldBinding())
        return presenters
    }


}
