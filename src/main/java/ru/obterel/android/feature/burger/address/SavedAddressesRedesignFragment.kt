/*
 * Lists saved addresses as tappable lines and reloads them when the edit dialog reports a change.
 * setupViews registers the result listener on childFragmentManager, the same manager the dialog is
 * shown with, so results from it reach this screen. loadAddresses fetches the list and
 * showAddresses redraws it. Each request goes into disposables, which onDestroyView clears.
 */
package ru.obterel.android.feature.burger.address

import android.os.Bundle
import android.widget.TextView
import base.BaseFragment
import base.viewBinding
import extensions.gone
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.Address
import rx.applySingleSchedulers
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentInfoListBinding
import ru.obterel.android.feature.burger.address.dialog.edit.EditAddressesDialog

/**
 * The user's saved delivery addresses; a tap opens one to edit or delete it.
 */
class SavedAddressesRedesignFragment : BaseFragment() {

    private val binding by viewBinding(FragmentInfoListBinding::bind)

    private val disposables = CompositeDisposable()

    override fun getLayoutResId(): Int = R.layout.fragment_info_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        router = getParentRouter()
    }

    override fun setupViews() {
        binding.tvTitle.setText(R.string.burger_menu_addresses)
        // The list is loaded again once an address is changed or deleted.
        childFragmentManager.setFragmentResultListener("ru.goulash.mesto1pizza.edit_address.request_key", viewLifecycleOwner) { _, result ->
            if (result.getBoolean("ru.goulash.mesto1pizza.edit_address.result_key")) loadAddresses()
        }
        loadAddresses()
    }

    private fun loadAddresses() {
        disposables.add(
            appComponent.getUserApi().getUserAddresses(null, null)
                .applySingleSchedulers()
                .doFinally { binding.progress.gone() }
                .subscribe(::showAddresses, ::showError)
        )
    }

    private fun showAddresses(addresses: List<Address>) {
        binding.itemsList.removeAllViews()
        // An empty list shows a single notice line, and forEach then adds nothing.
        if (addresses.isEmpty()) addLine(getString(R.string.addresses_empty))
        addresses.forEach { address ->
            addLine(listOfNotNull(address.city, address.street, address.house).joinToString(", ")).setOnClickListener {
                EditAddressesDialog.newInstance(address).show(childFragmentManager, null)
            }
        }
    }

    /**
     * Returns the added view so showAddresses can attach a click listener to it.
     */
    private fun addLine(text: String): TextView =
        TextView(requireContext()).apply {
            this.text = text
            setPadding(0, 12, 0, 12)
            binding.itemsList.addView(this)
        }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
