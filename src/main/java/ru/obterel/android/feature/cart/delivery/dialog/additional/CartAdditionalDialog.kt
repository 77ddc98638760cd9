/*
 * Shows a dialog where the user changes the counts of additional cart products, with the running
 * price on the confirm button, and reports a confirmed choice to the caller as a fragment result.
 * onCreate injects the presenter before calling super, and providePresenter hands that same
 * instance to Moxy. onViewCreated picks a toolbar from the argument, then wires the listeners and
 * the list. Plus and minus clicks go from the adapter callback to the presenter, which calls back
 * showItems, showTotalPrice and setConfirmEnabled. Confirm calls submitAdditional, and on success
 * closeWithResult sets the result and dismisses.
 */
package ru.obterel.android.feature.cart.delivery.dialog.additional

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import cartadditional.CartAdditionalAdapter
import cartadditional.CartAdditionalView
import com.google.android.material.divider.MaterialDividerItemDecoration
import decoration.SpacingItemDecoration
import delegates.viewBinding
import extensions.dp
import extensions.show
import app.injection.MainInjector
import model.CartProduct
import money.MoneyFormatter
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentCartAdditionalBinding
import ru.obterel.android.view.base.BaseDialogFragment
import javax.inject.Inject

class CartAdditionalDialog : BaseDialogFragment(), CartAdditionalView {

    @Inject
    @InjectPresenter
    lateinit var presenter: CartDeliveryAdditionalPresenter

    private val binding: FragmentCartAdditionalBinding by viewBinding(FragmentCartAdditionalBinding::bind)

    override fun getLayoutRes(): Int? = R.layout.fragment_cart_additional

    override val padding: Int get() = 16

    override fun setLoading(isLoading: Boolean) {
        binding.buttonConfirm.isLoading = isLoading
    }

    override fun showTotalPrice(price: Float) {
        val prefix = getString(R.string.select_additional_products)
        // A price of zero or below shows only the prefix. A price of 150 shows the prefix, a
        // space, then the formatted 150.
        binding.buttonConfirm.text = if (price > 0F) "$prefix ${MoneyFormatter.formatPrice(price)}" else prefix
    }

    override fun setConfirmEnabled(enable: Boolean) {
        binding.buttonConfirm.isEnabled = enable
    }

    override fun closeWithResult() {
        // The result is set before dismiss() and carries a true flag under
        // IS_SUCCESS_ADDITIONAL_KEY, so a listener registered for that key learns the choice was
        // saved.
        setFragmentResult(
            IS_SUCCESS_ADDITIONAL_KEY,
            bundleOf(IS_SUCCESS_ADDITIONAL_ARG to true)
        )
        dismiss()
    }

    /**
     * Created lazily on first use, in setupRecycler or showItems, and the same instance is reused
     * after that.
     */
    private val adapter by lazy { createAdapter() }

    private fun createAdapter(): CartAdditionalAdapter {
        return CartAdditionalAdapter { event -> onAdditionalEvent(event) }
    }

    private fun onAdditionalEvent(event: CartAdditionalEvent) {
        when (event) {
            is CartAdditionalEvent.Increment -> presenter.increment(
                groupID = event.groupId,
                productID = event.productId
            )
            is CartAdditionalEvent.Decrement -> presenter.decrement(
                groupID = event.groupId,
                productID = event.productId
            )
        }
    }

    private fun CartProduct.formatName(): CharSequence {
        // Wraps the title in double quotes, so Sauce becomes "Sauce".
        return "\"$title\""
    }

    private fun createDivider(): MaterialDividerItemDecoration {
        return MaterialDividerItemDecoration(requireContext(), RecyclerView.VERTICAL).apply {
            // The thickness is the screen density truncated to an int, so a density of 2.75 gives
            // a 2 px line.
            setDividerThickness(resources.displayMetrics.density.toInt())
            // No divider is drawn after the last row.
            setLastItemDecorated(false)
            setDividerColorResource(requireContext(), R.color.divider_additional)
        }
    }

    /**
     * Добавляет тень к карточке снизу [FragmentCartAdditionalBinding.cardBottom]
     * при скролле списка [FragmentCartAdditionalBinding.scrollView]
     */
    private fun createScrollListener(): NestedScrollView.OnScrollChangeListener {
        return object : NestedScrollView.OnScrollChangeListener {

            private val elevation = 24F

            /**
             * One shared animator, so reverse() runs back over the same 0 to 24 range that start()
             * used.
             */
            private val elevationAnimator: ValueAnimator by lazy { createElevationAnimator() }

            private fun createElevationAnimator(): ValueAnimator {
                return ValueAnimator.ofFloat(0F, elevation).apply {
                    duration = 50
                    interpolator = DecelerateInterpolator()
                    addUpdateListener(::updateElevation)
                }
            }

            private fun updateElevation(animator: ValueAnimator) {
                binding.cardBottom.cardElevation = animator.animatedValue as Float
            }

            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Scrolling from 0 to 10 with a flat card animates the elevation from 0 to 24.
                // Scrolling back to 0 at 24 reverses it. Scrolls that neither leave nor reach the
                // top, or that happen while the elevation is between 0 and 24, change nothing.
                when {
                    oldScrollY == 0 && scrollY > 0 && binding.cardBottom.cardElevation == 0F -> {
                        elevationAnimator.start()
                    }
                    oldScrollY > 0 && scrollY == 0 && binding.cardBottom.cardElevation == elevation -> {
                        elevationAnimator.reverse()
                    }
                }
            }
        }
    }

    private fun setupListeners() {
        binding.run {
            buttonConfirm.setOnClickListener { presenter.submitAdditional() }
            buttonClose.setOnClickListener { dismiss() }
            buttonReset.setOnClickListener { presenter.reset() }
            // One listener is created for each created view.
            scrollView.setOnScrollChangeListener(createScrollListener())
        }
    }

    private fun setupRecycler() {
        binding.recyclerProducts.run {
            // The qualifier is needed because inside run, a bare adapter would mean
            // RecyclerView.adapter itself.
            adapter = this@CartAdditionalDialog.adapter
            addItemDecoration(createDivider())
            addItemDecoration(SpacingItemDecoration(spacing = 16.dp))
        }
    }

    private fun showUnselectedNames(items: List<CartProduct>) {
        // The text is filled only once: after it is non-blank, later item updates leave it as it
        // is.
        val isNameEmpty = binding.textSelected.text.isNullOrBlank()
        if (!isNameEmpty) return
        // Keeps the products whose options all have a count of 0. With A at counts 0 and 0 and B
        // at 1, only "A" is listed.
        val itemsWithoutSelectedOptions = items.filterNot { product ->
            product.options.any { option -> option.count > 0 }
        }
        binding.textSelected.text = getString(
            R.string.you_selected,
            itemsWithoutSelectedOptions.joinToString(separator = ", ") { product ->
                product.formatName()
            }
        )
    }

    /**
     * Приоритетный toolbar. Отображается, если диалог заставили открыться
     */
    private fun showForcedToolbar() {
        binding.toolbarForced.show()
    }

    /**
     * Тулбар, если диалог начали открывать со страницы
     */
    private fun showUserToolbar() {
        binding.toolbarUser.show()
    }

    override fun showItems(items: List<CartProduct>) {
        adapter.setItems(items)
        // Names are shown only in the forced mode. This relies on onViewCreated having already
        // made the forced toolbar visible.
        if (binding.toolbarForced.isVisible) {
            showUnselectedNames(items)
        }
    }

    /**
     * Moxy gets the presenter through this method, so it uses the injected instance rather than
     * building its own.
     */
    @ProvidePresenter
    fun providePresenter(): CartDeliveryAdditionalPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the presenter field is set before the base
        // class starts. Without a MainInjector component, nothing is injected.
        if (hasComponent(MainInjector::class.java)) {
            getComponent(MainInjector::class.java).injectCartAdditional(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the key is missing, getBoolean gives false and the user toolbar is shown. newInstance
        // always puts the key.
        val isForced = requireArguments().getBoolean(
            IS_DIALOG_WAS_OPENED_PREVIOUSLY_KEY
        )
        if (isForced) {
            showForcedToolbar()
        } else {
            showUserToolbar()
        }
        setupListeners()
        setupRecycler()
    }

    companion object {
        private const val IS_DIALOG_WAS_OPENED_PREVIOUSLY_KEY = "isDialogWasOpenedPreviously"
        private const val IS_SUCCESS_ADDITIONAL_KEY = "isSuccessAdditionalKey"
        private const val IS_SUCCESS_ADDITIONAL_ARG = "isSuccessAdditionalArg"

        /**
         * The only shown way to pass the forced flag. isForced decides which toolbar appears and
         * whether unselected names are listed.
         */
        fun newInstance(isForced: Boolean): CartAdditionalDialog {
            val args = Bundle().apply {
                putBoolean(IS_DIALOG_WAS_OPENED_PREVIOUSLY_KEY, isForced)
            }
            return CartAdditionalDialog().apply { arguments = args }
        }
    }
}
