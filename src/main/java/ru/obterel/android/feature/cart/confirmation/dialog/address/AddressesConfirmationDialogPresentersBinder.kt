/*
 * Connects the dialog's single presenter field to Moxy. Moxy obtains the presenter through the
 * dialog's createPresenter, and bind writes it back into that field.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.address

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `AddressesConfirmationDialog$$PresentersBinder` : PresenterBinder<AddressesConfirmationDialog>() {

	override fun getPresenterFields(): List<PresenterField<in AddressesConfirmationDialog>> {
		// There is exactly one presenter field, named "presenter", with no tag and of type
		// AddressesConfirmationPresenter.
		val presenterFields = ArrayList<PresenterField<in AddressesConfirmationDialog>>(1)
		presenterFields.add(PresenterFieldBinding())
		return presenterFields
	}

	/**
	 * Binds and provides the presenter field of [AddressesConfirmationDialog].
	 */
	inner class PresenterFieldBinding : PresenterField<AddressesConfirmationDialog>(
		"presenter",
		null,
		AddressesConfirmationPresenter::class.java
	) {
		override fun bind(target: AddressesConfirmationDialog, presenter: MvpPresenter<*>) {
			// The cast assumes Moxy passes back the presenter it created for this field.
			target.presenter = presenter as AddressesConfirmationPresenter
		}

		override fun providePresenter(target: AddressesConfirmationDialog): MvpPresenter<*> {
			return target.createPresenter()
		}
	}}
