/*
 * A modal dialog that shows an address and a delivery type taken from its arguments and reports
 * the user's answer as a Boolean fragment result under REQUEST_KEY and RESULT_KEY. newInstance
 * stores street, building number and the self-delivery flag in the arguments bundle. onCreate
 * reads them back, and onViewCreated renders them and wires the two buttons. Confirm posts true
 * and cancel posts false. isResultPosted keeps onDismiss from posting a second result, and when no
 * button was tapped onDismiss itself reports true.
 */
package app.modal

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import base.BaseModalDialogFragment
import base.viewBinding
import ru.obterel.android.R
import ru.obterel.android.databinding.ModalCheckAddressBinding

@Suppress("TooManyFunctions")
class CheckAddressModal : BaseModalDialogFragment() {
    companion object {
        const val REQUEST_KEY = "ru.goulash.mesto1pizza.CheckAddressModal.REQUEST_KEY"
        const val RESULT_KEY = "ru.goulash.mesto1pizza.CheckAddressModal.RESULT_KEY"
        private const val ADDRESS_STREET_KEY = "ru.goulash.mesto1pizza.CheckAddressModal.ADDRESS_STREET"
        private const val ADDRESS_BUILD_NUMBER_KEY = "ru.goulash.mesto1pizza.CheckAddressModal.ADDRESS_BUILD_NUMBER"
        private const val IS_SELF_DELIVERY_KEY = "ru.goulash.mesto1pizza.CheckAddressModal.IS_SELF_DELIVERY"

        /**
         * The values travel in the arguments bundle because arguments survive fragment recreation,
         * while constructor parameters do not.
         */
        fun newInstance(
            addressStreet: String,
            addressNumberBuild: String,
            isSelfDelivery: Boolean
        ): CheckAddressModal {
            return CheckAddressModal().apply {
                arguments = Bundle().apply {
                    putString(
                        ADDRESS_STREET_KEY,
                        addressStreet
                    )
                    putString(
                        ADDRESS_BUILD_NUMBER_KEY,
                        addressNumberBuild
                    )
                    putBoolean(
                        IS_SELF_DELIVERY_KEY,
                        isSelfDelivery
                    )
                }
            }
        }
    }

    override fun layoutResId(): Int? = R.layout.modal_check_address

    private val binding: ModalCheckAddressBinding by viewBinding(CheckAddressBindingFunction)

    private var addressStreet: String? = null
    private var buildNumber: String? = null
    private var isSelfDelivery: Boolean = false
    /**
     * Either button sets this before closing, and onDismiss reads it so that each dismissal posts
     * at most one result.
     */
    private var isResultPosted = false

    private fun getResultBundle(result: Boolean): Bundle {
        return Bundle().apply {
            putBoolean(RESULT_KEY, result)
        }
    }

    private fun onConfirmClicked(view: View) {
        val result = getResultBundle(true)
        // dismiss() then triggers onDismiss, which posts nothing more once a button has.
        setFragmentResult(REQUEST_KEY, result)
        isResultPosted = true
        dismiss()
    }

    private fun onDenyClicked(view: View) {
        val result = getResultBundle(false)
        setFragmentResult(REQUEST_KEY, result)
        isResultPosted = true
        // closeModal comes from the base class; isResultPosted is already true here, so any
        // dismissal it causes posts nothing more.
        closeModal()
    }

    private fun updateDeliveryText(isSelfDelivery: Boolean) {
        val textRes = if (isSelfDelivery) R.string.self_delivery_text else R.string.delivery_text
        binding.deliveryTypeText.setText(textRes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null only when the fragment is created without newInstance; the fields
        // then keep their defaults of null address parts and isSelfDelivery false.
        arguments?.let { bundle ->
            addressStreet = bundle.getString(ADDRESS_STREET_KEY)
            buildNumber = bundle.getString(ADDRESS_BUILD_NUMBER_KEY)
            isSelfDelivery = bundle.getBoolean(IS_SELF_DELIVERY_KEY)
        }
    }

    /**
     * Runs on every dismissal, including after the buttons, and posts true only when no button
     * has posted. A dismissal without a button tap therefore reports true.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (isResultPosted) return
        val result = getResultBundle(true)
        setFragmentResult(REQUEST_KEY, result)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        addressStreet?.let {
            // The building number is appended after a space only when it is non-empty, so "Main"
            // and "12" show "Main 12" and "Main" with "" shows "Main"; a null street leaves the
            // text untouched.
            binding.addressText.text = StringBuilder(it).apply {
                if (buildNumber.isNullOrEmpty().not()) {
                    append(" ")
                    append(buildNumber)
                }
            }.toString()
        }

        updateDeliveryText(isSelfDelivery)

        // The method references fit View.OnClickListener's single View parameter, which is why
        // both handlers take a view they do not use.
        binding.confirmButton.setOnClickListener(this::onConfirmClicked)
        binding.cancelButton.setOnClickListener(this::onDenyClicked)
    }
}
