/*
 * Shows a dialog for editing one address. The fragment fills its form from a parcelable Address
 * passed in its arguments, sends every field edit and the private-house switch to
 * EditAddressesPresenter, and draws what the presenter sends back through EditAddressesView. The
 * presenter is injected first and then given the address in providePresenter, which the presenters
 * binder calls. Saving and deleting go through the presenter, and deleting first asks for
 * confirmation in a child RemoveAddressDialog. On success the dialog posts a boolean fragment
 * result to its parent and dismisses itself.
 */
package ru.obterel.android.feature.burger.address.dialog.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import button.AppBasicButtonStyle
import button.AppButtonStyle
import components.AppBasicButton
import delegates.viewBinding
import app.injection.MainInjector
import extensions.OverlapListener
import extensions.bindKeyboardScroll
import extensions.hide
import extensions.setOnOverlapListener
import extensions.show
import model.Address
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import app.address.remove.RemoveAddressDialog
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogEditAddressesBinding
import ru.obterel.android.view.base.BaseDialogFragment
import views.EditAddressesView

class EditAddressesDialog : BaseDialogFragment(), EditAddressesView {

    /**
     * Stores the address under the ADDRESSES key, which providePresenter reads back later, so the
     * two key strings must match exactly.
     */
    companion object {
        fun newInstance(item: Address): EditAddressesDialog =
            EditAddressesDialog().apply {
                arguments = bundleOf(
                    "ru.goulash.mesto1pizza.ADDRESSES" to item.copy()
                )
            }
    }

    val binding by viewBinding(DialogEditAddressesBinding::bind)

    /**
     * The injector fills this field in onCreate, and providePresenter returns that same object, so
     * the binder later assigns the instance the field already holds.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: EditAddressesPresenter

    override val dialogStyle: Int = STYLE_NO_TITLE

    override fun getLayoutId(): Int? = R.layout.dialog_edit_addresses

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate. If the base class creates presenters there,
        // providePresenter reads this field, and an unset lateinit would throw.
        getComponent(MainInjector::class.java).injectEditAddresses(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
            .also {
                // ADJUST_PAN keeps the window size when the keyboard opens, and the overlap
                // listeners in setupKeyboardScroll keep the fields visible.
                dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        initCompose()
        setupKeyboardScroll()
    }

    private fun initCompose() {
        val deleteButtonContent = AppBasicButtonStyle(getString(R.string.menu_delete))
        binding.compose.apply {
            // Disposes of the composition when the fragment view's lifecycle is destroyed, so it
            // ends with the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppBasicButton(deleteButtonContent, style = AppButtonStyle.MODAL)
            }
        }
    }

    private fun bindListeners() {
        binding.form.apply {
            // Hiding entrance, floor and flat for a private house matches validateAndSave, which
            // skips the flat check in that case.
            swIsPrivateHouse.setOnCheckedChangeListener { _, isChecked ->
                presenter.setPrivateHouse(isChecked)
                if (isChecked) {
                    editAddressEntranceTil.hide()
                    editAddressFloorTil.hide()
                    editAddressFlatTil.hide()
                } else {
                    editAddressEntranceTil.show()
                    editAddressFloorTil.show()
                    editAddressFlatTil.show()
                    // Unchecking re-reads the flat, entrance and floor from the fields. A save of a
                    // private house may have left the placeholder flat and no entrance or floor in
                    // the model, and this restores the typed values.
                    presenter.setFlat(editAddressFlatTil.text.toString())
                    presenter.setEntrance(editAddressEntranceTil.text.toString())
                    presenter.setFloor(editAddressFloorTil.text.toString())
                }
            }
            // Each keystroke writes the text into the presenter's model, so the model follows the
            // form as the user types and save reads the current values.
            edtStreet.textChanges { s, _, _, _ -> presenter.setStreet(s.toString()) }
            editAddressFlatTil.textChanges { s, _, _, _ -> presenter.setFlat(s.toString()) }
            editAddressEntranceTil.textChanges { s, _, _, _ -> presenter.setEntrance(s.toString()) }
            editAddressFloorTil.textChanges { s, _, _, _ -> presenter.setFloor(s.toString()) }
            edtHouse.textChanges { s, _, _, _ -> presenter.setHouse(s.toString()) }
        }

        binding.btnSave.setOnClickListener { presenter.save() }
        binding.btnDelete.setOnClickListener { showRemoveDialog() }
    }

    fun setupKeyboardScroll() {
        with(binding) {
            root.bindKeyboardScroll(scroll)

            form.run {
                listOf(
                    edtHouse,
                    editAddressFlatTil,
                    edtCity,
                    editAddressEntranceTil,
                    editAddressFloorTil,
                    edtStreet,
                )
            }.forEach {
                // Each listed field scrolls the form by the overlap it reports. For example, an
                // overlap of 40 raises scrollY by 40.
                it.setOnOverlapListener(object : OverlapListener() {
                    // Scroll the form by the overlapped amount
                    override fun onOverlap(overlap: Int) {
                        scroll.scrollY += overlap
                    }
                })
            }
        }
    }

    fun showRemoveDialog() {
        val removeDialog = RemoveAddressDialog.create()
        // The listener is registered with this fragment as lifecycle owner, so it replaces any
        // earlier listener for the same key and repeated taps do not stack deletions. A missing or
        // false result leaves the address alone.
        childFragmentManager.setFragmentResultListener("ru.goulash.mesto1pizza.remove_address.request_key", this) { _, bundle ->
            if (bundle.getBoolean("ru.goulash.mesto1pizza.remove_address.result_key")) {
                presenter.deleteAddress()
            }
        }
        removeDialog.show(childFragmentManager, "RemoveAddressDialog")
    }

    /**
     * Called through the presenters binder. It gives the injected presenter the address from the
     * arguments and returns that same instance rather than building a new one.
     */
    @ProvidePresenter
    fun providePresenter(): EditAddressesPresenter {
        val address = BundleCompat.getParcelable(
            requireArguments(),
            "ru.goulash.mesto1pizza.ADDRESSES",
            Address::class.java
        )
        presenter.initAddress(address)
        return presenter
    }

    override fun showAddress(address: Address) {
        binding.form.apply {
            // If the listeners are already bound, these setters send the same values back into the
            // presenter's model.
            swIsPrivateHouse.isChecked = address.isPrivateHouse
            edtCity.apply {
                setText(address.city)
                isEnabled = false
            }
            edtStreet.setText(address.street)
            // The placeholder flat written for private houses is kept out of the field, so the
            // user sees the field empty.
            if (address.flat != "\u0447/\u0434") editAddressFlatTil.setText(address.flat)
            editAddressEntranceTil.setText(address.entrance)
            editAddressFloorTil.setText(address.floor)
            edtHouse.setText(address.house)

            if (address.isPrivateHouse) {
                editAddressEntranceTil.hide()
                editAddressFloorTil.hide()
                editAddressFlatTil.hide()
            }
        }
    }

    override fun showError(error: AddressError) {
        when (error) {
            // Street and flat errors are shown separately, and validateAndSave can send both
            // during one save.
            AddressError.MissingFlatError -> binding.form.editAddressFlatTil.showError(true)
            AddressError.MissingStreetError -> binding.form.edtStreet.showError(true)
        }
    }

    override fun closeWithResult(isAddressChanged: Boolean) {
        // The parent receives true after a successful save or delete, and false when save found
        // nothing changed.
        setFragmentResult(
            "ru.goulash.mesto1pizza.edit_address.request_key",
            bundleOf("ru.goulash.mesto1pizza.edit_address.result_key" to isAddressChanged)
        )
        dismiss()
    }

    override fun setLoading(isLoading: Boolean) {
        binding.btnSave.isLoading = isLoading
    }
}
