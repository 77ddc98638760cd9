/*
 * Moxy binder for BaseActivity: it names the single presenter field, gets that presenter from the
 * activity's providePresenter, and writes it back into the activity's presenter property.
 */
package ru.obterel.android.view.base

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obterel.android.presenter.BaseActivityPresenter

class `BaseActivity$$PresentersBinder` : PresenterBinder<BaseActivity>() {

    override fun getPresenterFields() = listOf<PresenterField<in BaseActivity>>(PresenterFieldBinder())

    /** The injected presenter is handed to Moxy through providePresenter. */
    inner class PresenterFieldBinder : PresenterField<BaseActivity>(
        "presenter", null, BaseActivityPresenter::class.java
    ) {
        override fun bind(activity: BaseActivity, presenter: MvpPresenter<*>) {
            // The cast holds because the field was declared with BaseActivityPresenter's class.
            activity.presenter = presenter as BaseActivityPresenter
        }

        override fun providePresenter(activity: BaseActivity) = activity.providePresenter()
    }
}
