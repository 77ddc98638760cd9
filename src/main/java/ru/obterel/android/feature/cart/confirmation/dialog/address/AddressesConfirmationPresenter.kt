/*
 * Keeps an editable Address while the confirmation dialog is open. Each setter writes one typed
 * value into it, and editAddressInfo turns it into a model.Address handed to
 * IsAddressValid.execute. setAddress must run before onViewResumed for the view to show the passed
 * address; otherwise the view shows a fresh Address(). A successful call closes the dialog, and an
 * error leaves the dialog open.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.address

import addresses.Address
import app.onboarding.IsAddressValid
import callback.ResultCallback
import confirmation.AddressesConfirmationView
import locales.AppLocale
import moxy.InjectViewState
import ru.obterel.android.feature.burger.address.dialog.edit.AddressError
import ru.obterel.android.presenter.BasePresenter
import javax.inject.Inject

/** Holds the address details the user types and saves them to the user's address. */
@InjectViewState
class AddressesConfirmationPresenter @Inject constructor(
    private val updateUserAddressUseCase: IsAddressValid,
) : BasePresenter<AddressesConfirmationView>() {

    /**
     * Replaced by setAddress. A null argument keeps the one already held.
     */
    private var address = Address()

    fun setAddress(address: Address?) {
        if (address != null) this.address = address.copy()
    }

    fun onViewResumed() {
        viewState.applyLocaleVisibility(AppLocale.current())
        viewState.showAddress(address)
    }

    fun setPrivateHouse(isPrivateHouse: Boolean) {
        address.isPrivateHouse = isPrivateHouse
    }

    fun setFlat(flat: String) {
        // The text setters trim their input, so a flat made only of spaces becomes empty and fails
        // the blank check in editAddressInfo.
        address.flat = flat.trim()
    }

    fun setIntercom(intercom: String) {
        address.intercom = intercom.trim()
    }

    fun setEntrance(entrance: String) {
        address.entrance = entrance.trim()
    }

    fun setFloor(floor: String) {
        address.floor = floor.trim()
    }

    fun setComment(comment: String) {
        address.comment = comment.trim()
    }

    fun editAddressInfo() {
        // An apartment needs a flat. A private house skips the check because its flat is replaced
        // by a fixed placeholder below.
        if (!address.isPrivateHouse && address.flat.isNullOrBlank()) {
            viewState.onEditError(AddressError.MissingFlatError)
            return
        }
        val isHouse = address.isPrivateHouse
        // For a private house, isDisabled is true, flat gets the fixed placeholder, and entrance,
        // floor and doorphone become null. Otherwise the typed values pass through unchanged.
        val details = model.Address(
            id = address.id,
            isDisabled = isHouse,
            flat = if (isHouse) "\u0447/\u0434" else address.flat,
            entrance = address.entrance.takeUnless { isHouse },
            floor = address.floor.takeUnless { isHouse },
            doorphone = address.intercom.takeUnless { isHouse },
        )
        updateUserAddressUseCase.execute(object : ResultCallback<Boolean>() {
            override fun onSuccess(result: Boolean) = viewState.closeDialog()

            override fun onError(e: Throwable) = Unit
        }, IsAddressValid.Params(details))
    }
}
