/*
 * Lets Moxy bind BonusesAndPromocodesFragment's presenter. The single field, named presenter, gets
 * its instance from the fragment's providePresenter, which returns the injected presenter with the
 * fragment's view type applied. bind then stores that instance back into the field.
 */
package ru.obterel.android.feature.cart.delivery.dialog.promoevent

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obterel.android.presenter.cart.BonusesAndPromocodesPresenter

class `BonusesAndPromocodesFragment$$PresentersBinder` : PresenterBinder<BonusesAndPromocodesFragment>() {

    override fun getPresenterFields() = listOf<PresenterField<in BonusesAndPromocodesFragment>>(PresenterFieldBinder())

    /** The injected presenter is handed to Moxy through providePresenter. */
    inner class PresenterFieldBinder : PresenterField<BonusesAndPromocodesFragment>(
        "presenter", null, BonusesAndPromocodesPresenter::class.java
    ) {
        override fun bind(target: BonusesAndPromocodesFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as BonusesAndPromocodesPresenter
        }

        override fun providePresenter(target: BonusesAndPromocodesFragment) = target.providePresenter()
    }
}
