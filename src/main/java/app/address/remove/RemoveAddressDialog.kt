/*
 * Shows a confirmation dialog for removing an address and sends the user's answer back through the
 * Fragment Result API. onViewCreated sets up the two buttons in the inflated layout, then puts a
 * modal alert with the removal message into its ComposeView. Either button posts a Boolean under
 * ARG_RESULT_KEY with the request key REQUEST_KEY_REMOVE_ADDRESS_DIALOG and then dismisses the
 * dialog. A listener registered for that key gets true for confirm and false for cancel.
 */
package app.address.remove

import base.bindView
import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import alert.AlertMessage
import alert.AlertType
import dialogs.SimpleAlertDialog
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogRemoveAddressBinding
import ru.obterel.android.view.base.BaseDialogFragment
import ru.obterel.android.view.base.FragmentViewBindingDelegate

class RemoveAddressDialog : BaseDialogFragment() {

    /**
     * The binding is built from the fragment's existing view by DialogRemoveAddressBinding::bind,
     * so binding can only be read once that view has been created.
     */
    private val bindingDelegate: FragmentViewBindingDelegate<DialogRemoveAddressBinding> =
        bindView(DialogRemoveAddressBinding::bind)
    val binding by bindingDelegate

    override fun getLayoutId(): Int? = R.layout.dialog_remove_address

    fun initCompose() {
        val message = AlertMessage(getString(R.string.remove_address_message))

        binding.composeView.apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, so it
            // follows the dialog's view lifecycle rather than the ComposeView's window attachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SimpleAlertDialog(message = message, type = AlertType.MODAL)
            }
        }
    }

    private fun bindClickListeners() = binding.apply {
        buttonConfirm.setOnClickListener {
            onConfirmClicked(it)
        }
        buttonCancel.setOnClickListener {
            onCancelClicked(it)
        }
    }

    private fun onConfirmClicked(view: View) {
        // Only the two buttons set a result in this class.
        setFragmentResult(REQUEST_KEY_REMOVE_ADDRESS_DIALOG, result = bundleOf(ARG_RESULT_KEY to true))
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        setFragmentResult(REQUEST_KEY_REMOVE_ADDRESS_DIALOG, result = bundleOf(ARG_RESULT_KEY to false))
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        initCompose()
    }

    companion object RemoveAddressDialogFactory {

        const val REQUEST_KEY_REMOVE_ADDRESS_DIALOG = "ru.goulash.mesto1pizza.remove_address.request_key"
        const val ARG_RESULT_KEY = "ru.goulash.mesto1pizza.remove_address.result_key"

        fun create(): RemoveAddressDialog = RemoveAddressDialog()
    }
}
