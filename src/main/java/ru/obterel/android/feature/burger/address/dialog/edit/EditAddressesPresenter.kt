/*
 * Holds a mutable address while the edit dialog changes it, along with a snapshot used to detect
 * changes. initAddress must run first, because attachView and every setter use the lateinit model.
 * Save closes with false when nothing differs from the snapshot; otherwise it checks street and
 * flat and calls the update use case. Delete calls the delete use case with the model's id. Both
 * requests turn loading on and off around the callback, and they close with true only when the
 * result is true.
 */
package ru.obterel.android.feature.burger.address.dialog.edit

import callback.ResultCallback
import model.Address
import moxy.InjectViewState
import ru.obterel.android.presenter.BasePresenter
import usecase.DeleteAddressById
import app.onboarding.IsAddressValid
import views.EditAddressesView
import javax.inject.Inject

@InjectViewState
class EditAddressesPresenter @Inject constructor(
    private val updateUserAddressUseCase: IsAddressValid,
    private val deleteAddressByIdUseCase: DeleteAddressById,
) : BasePresenter<EditAddressesView>() {

    private var originalModel: Address? = null
    private lateinit var model: Address

    override fun attachView(view: EditAddressesView) {
        super.attachView(view)
        // Each attach pushes the current model, so a recreated view shows the edits already made
        // rather than the original address.
        viewState.showAddress(model)
    }

    fun setHouse(value: String?) {
        // Setters trim their input. Null stays null, and whitespace-only input becomes empty,
        // which the blank checks in validateAndSave still reject.
        model.house = value?.trim()
    }

    fun setEntrance(value: String?) {
        model.entrance = value?.trim()
    }

    fun setFlat(value: String?) {
        model.flat = value?.trim()
    }

    fun setFloor(value: String?) {
        model.floor = value?.trim()
    }

    fun setStreet(value: String?) {
        model.street = value?.trim()
    }

    fun setPrivateHouse(isPrivateHouse: Boolean) {
        model.isPrivateHouse = isPrivateHouse
    }

    fun save() {
        if (model.isSameAs(originalModel)) {
            viewState.closeWithResult(false)
        } else {
            validateAndSave()
        }
    }

    fun deleteAddress() {
        viewState.setLoading(true)
        // A null id is sent as 0. A false result only clears loading and leaves the dialog open.
        deleteAddressByIdUseCase.execute(object : ResultCallback<Boolean>() {
            override fun onSuccess(result: Boolean) {
                viewState.setLoading(false)
                if (result) viewState.closeWithResult(true)
            }

            override fun onError(e: Throwable) {
                viewState.setLoading(false)
                viewState.showThrowable(e)
            }
        }, DeleteAddressById.Params(model.id ?: 0))
    }

    fun initAddress(geoAddress: Address?) {
        // A null argument throws NullPointerException. originalModel must not share state with
        // model, or save would never see a change.
        model = geoAddress!!
        originalModel = geoAddress.copy()
    }

    private fun validateAndSave() {
        // For example, a blank street and a blank flat on a non-private address show both errors
        // and return. A blank street alone shows only the street error.
        if (model.street.isNullOrBlank()) {
            viewState.showError(AddressError.MissingStreetError)
            if (model.flat.isNullOrBlank() && !model.isPrivateHouse) {
                viewState.showError(AddressError.MissingFlatError)
            }
            return
        }
        if (model.flat.isNullOrBlank() && !model.isPrivateHouse) {
            viewState.showError(AddressError.MissingFlatError)
            return
        }

        // A private house has no entrance or floor, and a placeholder instead of a flat
        if (model.isPrivateHouse) {
            // This overwrites model itself, so if the request fails the placeholder and the cleared
            // entrance and floor stay in model until the switch is toggled off.
            model.apply {
                entrance = null
                floor = null
                flat = "\u0447/\u0434"
            }
        }

        viewState.setLoading(true)
        updateUserAddressUseCase.execute(object : ResultCallback<Boolean>() {

            override fun onSuccess(result: Boolean) {
                viewState.setLoading(false)
                if (result) viewState.closeWithResult(true)
            }

            override fun onError(e: Throwable) {
                viewState.setLoading(false)
                viewState.showThrowable(e)
            }
        }, IsAddressValid.Params(model))
    }
}
