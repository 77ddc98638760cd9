/*
 * Dialog for confirming a delivery address and editing its apartment details, with the address
 * passed in the fragment arguments under ARG_ADDRESS. That argument is read twice: once to seed
 * the presenter in createPresenter and once to prefill the fields in onViewCreated. Each field
 * edit is forwarded to the matching presenter setter, and clicks report analytics events. The
 * presenter answers through the view methods below to show the address, clear the inputs, flag
 * errors or close the dialog.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.address

import toast.ToastHelper
import confirmation.AddressesConfirmationView
import locales.AppLocale
import addresses.Address
import viewutils.hide
import viewutils.show
import views.viewBinding
import analytics.AnalyticsEvent
import app.analytics.AnalyticsReporter
import app.injection.CartInjector
import android.os.Bundle
import android.view.View
import android.widget.Toast
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogAddressesConfirmationBinding
import ru.obterel.android.feature.burger.address.dialog.edit.AddressError
import ru.obterel.android.view.base.BaseDialogFragment

class AddressesConfirmationDialog : BaseDialogFragment(), AddressesConfirmationView {

    @Inject
    @InjectPresenter
    lateinit var presenter: AddressesConfirmationPresenter

    private val binding by viewBinding(DialogAddressesConfirmationBinding::bind)


    companion object {
        // Argument key for the Address; fillAddressFields and createPresenter both read it.
        const val ARG_ADDRESS = "ru.goulash.mesto1pizza.addresses_confirmation_dialog.extra_addresses"
    }

    override fun getLayoutId(): Int? = R.layout.dialog_addresses_confirmation

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate because createPresenter returns the injected field,
        // so that field must be filled before a presenter is requested.
        getInjector(CartInjector::class.java).injectAddressesConfirmation(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fillAddressFields()
    }

    private fun fillAddressFields() {
        // If the argument is missing or is not an Address, nothing is prefilled and no listener is
        // attached, including the edit-info click below.
        val address = arguments?.get(ARG_ADDRESS) as? Address ?: return
        with (binding.editAddressInfoLayout) {
            deliveryToPrivateHouse.apply {
                isChecked = address.isPrivateHouse

                // Checking the switch hides the entrance, floor, flat and intercom fields, and
                // unchecking shows them again. The initial value is applied separately further
                // down, because isChecked is assigned before this listener exists.
                setOnCheckedChangeListener { _, isChecked ->
                    presenter.setPrivateHouse(isChecked)
                    if (isChecked) {
                        editAddressEntranceTil.hide()
                        editAddressFloorTil.hide()
                        editAddressFlatTil.hide()
                        editAddressIntercomTil.hide()
                    } else {
                        editAddressEntranceTil.show()
                        editAddressFloorTil.show()
                        editAddressFlatTil.show()
                        editAddressIntercomTil.show()
                    }
                }

                // This listener only reports analytics; the checked state itself is handled by the
                // listener above.
                setOnClickListener {
                    AnalyticsReporter.reportEvent(analyticsContext(), AnalyticsEvent.SWITCH_PRIVATE_HOUSE)
                }
            }

            // The flat is prefilled unless it equals this literal, in which case the field stays
            // empty.
            if(address.flat != "ч/д") {
                editAddressFlatTil.text = address.flat
            }

            editAddressFlatTil.apply {
                // Text is set above, before the change listener is attached, so prefilling does not
                // push values back to the presenter.
                setOnTextChangedListener { s, _, _, _ ->
                    presenter.setFlat(s.toString())
                }

                setOnClickListener {
                    AnalyticsReporter.reportEvent(analyticsContext(), AnalyticsEvent.INPUT_FLAT)
                }
            }

            editAddressIntercomTil.apply {
                text = address.intercom

                setOnTextChangedListener { s, _, _, _ ->
                    presenter.setIntercom(s.toString())
                }

                setOnClickListener {
                    AnalyticsReporter.reportEvent(analyticsContext(), AnalyticsEvent.INPUT_INTERCOM)
                }
            }

            editAddressEntranceTil.apply {
                text = address.entrance

                setOnTextChangedListener { s, _, _, _ ->
                    presenter.setEntrance(s.toString())
                }

                setOnClickListener {
                    AnalyticsReporter.reportEvent(analyticsContext(), AnalyticsEvent.INPUT_ENTRANCE)
                }
            }

            editAddressFloorTil.apply {
                text = address.floor

                setOnTextChangedListener { s, _, _, _ ->
                    presenter.setFloor(s.toString())
                }

                setOnClickListener {
                    AnalyticsReporter.reportEvent(analyticsContext(), AnalyticsEvent.INPUT_FLOOR)
                }
            }

            comment.apply {
                text = address.comment

                setOnTextChangedListener { s, _, _, _ ->
                    presenter.setComment(s.toString())
                }

                setOnClickListener {
                    AnalyticsReporter.reportEvent(analyticsContext(), AnalyticsEvent.INPUT_COMMENT_ADDRESS)
                }
            }

        }

        // The analytics event is reported before the presenter handles the edit.
        binding.clEditAddressInfo.setOnClickListener {
            AnalyticsReporter.reportEvent(analyticsContext(), AnalyticsEvent.EDIT_ADDRESS_INFO)
            presenter.editAddressInfo()
        }

        with(binding) {
            // Applies the saved private-house state to the fields, matching what the switch
            // listener does when it is checked.
            if(address.isPrivateHouse) {
                editAddressInfoLayout.editAddressEntranceTil.hide()
                editAddressInfoLayout.editAddressFloorTil.hide()
                editAddressInfoLayout.editAddressIntercomTil.hide()
                editAddressInfoLayout.editAddressFlatTil.hide()
            }


            tvAddressTitle.text = address.title

            tvAddressTitle.setOnClickListener {}

            subtitle.text = address.subtitle
        }

    }

    override fun showAddress(address: Address) {
        with(this.binding){
            tvAddressTitle.text = address.title
            // The check is true for both null and empty text. For example, null gives null !=
            // false, which is true, so the subtitle is hidden.
            if (address.subtitle?.isEmpty() != false) {
                subtitle.hide()
            } else {
                subtitle.text = address.subtitle
            }
        }
    }

    /**
     * Clears the four apartment fields; the comment field is left untouched.
     */
    override fun clearInputs() {
        with(binding) {
            editAddressInfoLayout.editAddressIntercomTil.text = ""
            editAddressInfoLayout.editAddressFlatTil.text = ""
            editAddressInfoLayout.editAddressEntranceTil.text = ""
            editAddressInfoLayout.editAddressFloorTil.text = ""
        }
    }

    override fun onEditError(error: AddressError) {
        when (error) {
            // Only a missing flat is reported, with a toast and an error mark on the flat field;
            // every other AddressError is ignored here.
            AddressError.MissingFlatError -> {
                ToastHelper.show(this, R.string.input_flat, Toast.LENGTH_SHORT)
                binding.editAddressInfoLayout.editAddressFlatTil.setError(true)
            }
            else -> Unit
        }
    }

    override fun closeDialog() {
        dismiss()
    }

    @ProvidePresenter
    fun createPresenter() = presenter.apply {
        setAddress(arguments?.get(ARG_ADDRESS) as? Address)
    }

    override fun applyLocaleVisibility(locale: AppLocale) {
        with(binding.editAddressInfoLayout) {
            // For the AE locale, the private-house switch, its label and all four apartment fields
            // are hidden; other locales change nothing here.
            if (locale == AppLocale.AE) {
                deliveryToPrivateHouse.hide()
                textView.hide()
                editAddressFlatTil.hide()
                editAddressIntercomTil.hide()
                editAddressEntranceTil.hide()
                editAddressFloorTil.hide()
            }
        }
    }
}
