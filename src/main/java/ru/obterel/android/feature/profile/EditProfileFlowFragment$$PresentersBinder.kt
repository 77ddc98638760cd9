/*
 * Tells the Moxy library how to fill the fragment's single presenter field: getPresenterFields
 * returns one PresenterFieldBinding, whose providePresenter takes the instance from the fragment
 * and whose bind writes the presenter Moxy hands back into the fragment's presenter property.
 */
package ru.obterel.android.feature.profile

import java.util.ArrayList
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `EditProfileFlowFragment$$PresentersBinder` : PresenterBinder<EditProfileFlowFragment>() {
    inner class PresenterFieldBinding :
        PresenterField<EditProfileFlowFragment>(
            "presenter",
            null,
            EditProfilePresenter::class.java,
        ) {
        override fun bind(
            delegated: EditProfileFlowFragment,
            presenter: MvpPresenter<*>,
        ) {
            // The cast fails with ClassCastException for any presenter that is not an
            // EditProfilePresenter.
            delegated.presenter = presenter as EditProfilePresenter
        }

        override fun providePresenter(delegated: EditProfileFlowFragment): MvpPresenter<*> =
            delegated.providePresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in EditProfileFlowFragment>> {
        val presenters = ArrayList<PresenterField<in EditProfileFlowFragment>>(1)
        presenters.add(PresenterFieldBinding())
        return presenters
    }
}
