/*
 * A dialog listing cart positions under a title, with confirm and cancel buttons, filled through
 * the StopListView calls. Each render call rebuilds the list and points the confirm button at a
 * presenter action. Cancel always closes with true. close passes its flag to the listener from
 * setOnConfirmResult and then dismisses.
 */
package ru.obterel.android.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import app.injection.CartInjector
import app.view.state.StopListView
import model.CartItem
import model.MenuItem
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogCartStopListBinding
import ru.obterel.android.presenter.StopListPresenter
import ru.obterel.android.view.base.BaseDialogFragment
import javax.inject.Inject

/**
 * The positions of the order that are out of stock or over their limit, or that lost an
 * ingredient. The result says whether the user leaves the screen (true) or stays (false).
 */
class StopListDialog : BaseDialogFragment(), StopListView {

    @Inject
    @InjectPresenter
    lateinit var presenter: StopListPresenter

    @ProvidePresenter
    fun providePresenter(): StopListPresenter = presenter

    /**
     * The default does nothing, so a result reported before setOnConfirmResult is called is lost.
     */
    private var onConfirmResult: (Boolean) -> Unit = {}

    /**
     * Binds the current view anew on each access. It works only while the view exists, since
     * requireView throws before onViewCreated and after the view is destroyed.
     */
    private val binding get() = DialogCartStopListBinding.bind(requireView())

    override fun getLayoutId() = R.layout.dialog_cart_stop_list

    fun setOnConfirmResult(listener: (Boolean) -> Unit) {
        onConfirmResult = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so the lateinit presenter is already set if
        // providePresenter is called during the base class's onCreate.
        getComponent(CartInjector::class.java).injectStopList(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnCancel.setOnClickListener { close(true) }
    }

    private fun render(items: List<CartItem>, title: String, confirmText: String, cancelText: String, onConfirm: () -> Unit) =
        with(binding) {
            tvTitle.text = title
            // Cleared first, so a second render replaces the rows instead of adding to them.
            this.items.removeAllViews()
            items.forEach { item ->
                this.items.addView(TextView(requireContext()).apply {
                    // quantity is cut to a whole number with toInt before it goes into the row
                    // text.
                    text = getString(R.string.stop_list_item, item.name, item.quantity.toInt())
                })
            }
            btnConfirm.text = confirmText
            btnCancel.text = cancelText
            // Replaces the earlier confirm listener, so the most recent render call decides what
            // confirm does.
            btnConfirm.setOnClickListener { onConfirm() }
        }

    /**
     * Confirm removes the listed positions without closing the screen: closeScreen = false and
     * isRemoveAllItems = false.
     */
    override fun renderStopList(items: List<CartItem>) = render(
        items, getString(R.string.stop_list_title), getString(R.string.stop_list_remove), getString(R.string.stop_list_to_menu),
    ) { presenter.removeItems(closeScreen = false, isRemoveAllItems = false) }

    override fun renderStopListByArgs(items: List<CartItem>, title: String, confirmText: String, cancelText: String) =
        render(items, title, confirmText, cancelText) { presenter.removeItems(closeScreen = false, isRemoveAllItems = false) }

    /**
     * The title carries the restricted item's name. Confirm approves the change by that item's
     * ingredientId instead of removing positions.
     */
    override fun renderChangeIngredient(items: List<CartItem>, restriction: MenuItem) = render(
        items,
        getString(R.string.stop_list_ingredient_title, restriction.name),
        getString(R.string.stop_list_ingredient_approve),
        getString(R.string.stop_list_to_menu),
    ) { presenter.approveIngredient(restriction.ingredientId) }

    override fun showLoading(loading: Boolean) {
        binding.progress.isVisible = loading
        // Confirm stays disabled while loading, so it can't be pressed again before the pending
        // action finishes.
        binding.btnConfirm.isEnabled = !loading
    }

    override fun showThrowError(error: Throwable) = showError(error)

    override fun showDefaultError() {
        Toast.makeText(requireContext(), R.string.server_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * The listener runs before dismiss, while the dialog is still attached.
     */
    override fun close(closeScreen: Boolean) {
        onConfirmResult(closeScreen)
        dismiss()
    }
}
