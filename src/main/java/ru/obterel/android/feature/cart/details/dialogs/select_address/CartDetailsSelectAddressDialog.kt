/*
 * Lists the user's saved addresses and handles three actions. A tapped address is set as the
 * cart's delivery address on the server and the dialog closes at once. "Another address" posts
 * DELIVERY, and the self option posts SELF. isChanged records that one of these happened, so
 * onDismiss posts the closed-without-change result only when none did. The loading results are
 * posted on the parent's fragment manager, captured before dismiss, because the request outlives
 * the dialog. newInstance passes the delivery type and mode as ordinals.
 */
package ru.obterel.android.feature.cart.details.dialogs.select_address

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import base.BaseModalDialogFragment
import base.viewBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.Address
import model.Delivery
import model.StopListStrategy
import rx.applySingleSchedulers
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogSelectAddressBinding

/**
 * The user's saved addresses for delivery. Picking one sets it on the cart; "another address" and,
 * in WITH_SELECTING_TYPE mode, picking self-pickup post the delivery type to choose an address for.
 * Results go to REQUEST_VIEW: KEY_IS_NEED_SHOW_LOADING while the cart changes,
 * KEY_SELECTED_DELIVERY_TYPE (the type's ordinal), or KEY_DIALOG_CLOSED_WITHOUT_CHANGING.
 */
class CartDetailsSelectAddressDialog : BaseModalDialogFragment() {

    private val binding: DialogSelectAddressBinding by viewBinding(DialogSelectAddressBinding::bind)

    /**
     * Read from the application on each use; !! throws if the component is not set.
     */
    private val appComponent get() = (requireActivity().application as ObterelApplication).appComponent!!

    /**
     * Holds only the address-list request and is cleared in onDestroyView. The delivery-info
     * request in selectAddress is not added here, so its loading results still arrive after the
     * view is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * Invoked on every dismiss, after any no-change result.
     */
    private var onDismissCallback: (() -> Unit)? = null

    private var isChanged = false

    override fun layoutResId(): Int? = R.layout.dialog_select_address

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The ordinals from newInstance are turned back into enums. Any type other than DELIVERY
        // checks the self button.
        val type = Delivery.DeliveryType.entries[args.getInt(KEY_TYPE)]
        binding.rgDeliveryType.isVisible = args.getInt(KEY_MODE) == SelectAddressParams.Mode.WITH_SELECTING_TYPE.ordinal
        binding.rgDeliveryType.check(if (type == Delivery.DeliveryType.DELIVERY) R.id.rbDelivery else R.id.rbSelf)
        binding.rbSelf.setOnClickListener { selectType(Delivery.DeliveryType.SELF) }
        binding.btnNewAddress.setOnClickListener { selectType(Delivery.DeliveryType.DELIVERY) }
        // On error the spinner hides and the list stays empty.
        disposables.add(
            // Before a city is chosen (0), the addresses of every city
            appComponent.getUserApi().getUserAddresses(appComponent.getAppCache().cityId.takeIf { it != 0 }, null)
                .applySingleSchedulers()
                .subscribe(::showAddresses) { binding.progress.isVisible = false },
        )
    }

    /**
     * Each address becomes one inflated row appended to llAddresses; an empty list leaves only the
     * hidden spinner.
     */
    private fun showAddresses(addresses: List<Address>) {
        binding.progress.isVisible = false
        addresses.forEach { address ->
            val item = layoutInflater.inflate(R.layout.item_select_address, binding.llAddresses, false) as TextView
            item.text = listOfNotNull(address.street, address.house).joinToString(", ")
            item.setOnClickListener { selectAddress(address) }
            binding.llAddresses.addView(item)
        }
    }

    private fun selectType(type: Delivery.DeliveryType) {
        // Set before dismiss so that onDismiss skips the no-change result.
        isChanged = true
        setFragmentResult(REQUEST_VIEW, bundleOf(KEY_SELECTED_DELIVERY_TYPE to type.ordinal))
        dismiss()
    }

    private fun selectAddress(address: Address) {
        isChanged = true
        // The dialog closes at once; the caller hears of the cart change through these results.
        val parentManager = parentFragmentManager
        // Captures the manager rather than the dialog, so showLoading(false) still reaches the
        // parent after dismiss.
        val showLoading = { loading: Boolean ->
            parentManager.setFragmentResult(REQUEST_VIEW, bundleOf(KEY_IS_NEED_SHOW_LOADING to loading))
        }
        showLoading(true)
        // Uses the address's own city, else the app's city. The response is ignored: on success
        // and on error, doFinally only ends the loader.
        appComponent.getCartApi().getDeliveryInfo(
            address.cityId ?: appComponent.getAppCache().cityId,
            Delivery.DeliveryType.DELIVERY,
            address,
            null,
            false,
            StopListStrategy.CHECK,
        )
            .applySingleSchedulers()
            .doFinally { showLoading(false) }
            .subscribe({}, {})
        dismiss()
    }

    /**
     * Runs on every close, including after a selection, so the no-change result depends on
     * isChanged alone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isChanged) setFragmentResult(REQUEST_VIEW, bundleOf(KEY_DIALOG_CLOSED_WITHOUT_CHANGING to true))
        onDismissCallback?.invoke()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val REQUEST_VIEW = "CartDetailsSelectAddressDialog.REQUEST_VIEW"
        private const val KEY_DIALOG_CLOSED_WITHOUT_CHANGING = "CartDetailsSelectAddressDialog.KEY_DIALOG_CLOSED_WITHOUT_CHANGING"
        private const val KEY_SELECTED_DELIVERY_TYPE = "CartDetailsSelectAddressDialog.KEY_SELECTED_DELIVERY_TYPE"
        private const val KEY_IS_NEED_SHOW_LOADING = "CartDetailsSelectAddressDialog.KEY_IS_NEED_SHOW_LOADING"
        private const val KEY_TYPE = "CartDetailsSelectAddressDialog.KEY_TYPE"
        private const val KEY_MODE = "CartDetailsSelectAddressDialog.KEY_MODE"

        fun newInstance(type: Delivery.DeliveryType, mode: SelectAddressParams.Mode) =
            CartDetailsSelectAddressDialog().apply {
                arguments = bundleOf(KEY_TYPE to type.ordinal, KEY_MODE to mode.ordinal)
            }
    }
}
