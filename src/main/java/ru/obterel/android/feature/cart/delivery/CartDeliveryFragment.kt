/*
 * Runs the cart screen for an order: it shows the cart lines, recommended products, add-on groups,
 * unreached delivery terms and the payment total, and passes most user actions (plus, minus, swipe
 * removal, checkout, clearing the cart, add-ons) to the injected presenter, which answers through
 * the CartDeliveryView methods. onCreate injects dependencies before calling super, so
 * providePresenter can hand Moxy the injected presenter. onViewCreated sets up result listeners,
 * views and the Compose title bar, and it adds the bonuses and promocodes child fragment only on
 * first creation. Dialogs open in the child fragment manager and report back through
 * fragment-result listeners or callbacks, which then call the presenter. Where a click is tracked,
 * the analytics event is reported before the presenter call.
 */
package ru.obterel.android.feature.cart.delivery

import adapters.CartAdapter
import adapters.CartItemDelegate
import adapters.DeliveryTermsAdapter
import adapters.EmptyDelegate
import adapters.RecommendedAdapter
import adapters.TagAdapter
import analytics.AnalyticsEvent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import base.BaseMvpFragment
import cart.model.CartItemInfo
import modifier.CartItemModifier
import model.CatalogItemModel
import com.google.android.material.chip.Chip
import decorations.SpacingDecoration
import delegates.viewBinding
import dev.chrisbanes.insetter.InsetterApplyTypeDsl
import dev.chrisbanes.insetter.InsetterDsl
import dev.chrisbanes.insetter.applyInsetter
import app.injection.MainInjector
import dialogs.ClearCartDialogFactory
import model.Cart
import model.CartItem
import domain.CartProductGroup
import model.Delivery
import extensions.adjustForIme
import extensions.gone
import extensions.setDetailedBorderStyle
import extensions.visible
import javax.inject.Inject
import kotlin.math.roundToInt
import models.ButtonModel
import modifiers.SelectedModifier
import money.MoneyFormatter
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import com.github.terrakok.cicerone.Router
import presentation.CartDeliveryView
import ru.obterel.android.R
import ru.obterel.android.Screens
import ru.obterel.android.databinding.FragmentCartDeliveryBinding
import ru.obterel.android.databinding.ViewChipListItemBinding
import ru.obterel.android.feature.cart.delivery.dialog.additional.CartAdditionalDialog
import ru.obterel.android.feature.cart.delivery.dialog.promoevent.BonusesAndPromocodesFragment
import ru.obterel.android.feature.catalog.screens.item.CartItemDialog
import swipe.SwipeCallbackBase
import terms.DeliveryTermsDialog
import terms.DeliveryTermsProvider
import toolbar.TitleBar
import ru.obterel.android.view.dialog.StopListDialog

class CartDeliveryFragment : BaseMvpFragment(), CartDeliveryView {

    /**
     * The presenter is both injected and marked for Moxy. providePresenter returns this same
     * instance, so it must be set before Moxy asks for it.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: CartDeliveryPresenter

    /**
     * Used to leave the screen, from the back button and from an empty cart.
     */
    @Inject
    lateinit var router: Router

    /**
     * Used only to open the catalog screen. Which Router instance each of these two fields gets
     * depends on the injector's bindings.
     */
    @Inject
    lateinit var appRouter: Router

    /**
     * Bound to the fragment's view, so it can be used only while that view exists.
     */
    private val binding: FragmentCartDeliveryBinding by viewBinding(FragmentCartDeliveryBinding::bind)

    /**
     * Combines the cart-line delegate with tag and empty-state delegates. Plus and minus identify
     * a line by item id together with its selected modifiers, so the presenter changes the
     * quantity of that exact combination.
     */
    private val cartAdapter: CartAdapter by lazy {
        CartAdapter(
            CartItemDelegate(

                object : CartItemDelegate.Listener {
                    override fun onPlusClick(itemId: Int, mods: List<SelectedModifier>) {
                        reportButtonClick(AnalyticsEvent.ADD_ITEM_BY_PLUS)
                        presenter.increaseItem(itemId, mods)
                    }

                    override fun onMinusClick(itemId: Int, mods: List<SelectedModifier>) {
                        reportButtonClick(AnalyticsEvent.REMOVE_ITEM_BY_MINUS)
                        presenter.decreaseItem(itemId, mods)
                    }

                    // Opens the item dialog for an existing line with its current modifiers and
                    // isMutableItem false, unlike the recommended-product path, which passes true
                    // and no modifiers.
                    override fun onModifyClick(itemId: Int, mods: List<CartItemModifier>) {
                        openCartItemDialog(
                            itemId,
                            mods = mods,
                            false
                        )
                    }
                },
            ),
            TagAdapter(),
            EmptyDelegate(),
        )
    }

    /**
     * Terms clicks go straight to the presenter through a method reference.
     */
    private val deliveryTermsAdapter by lazy {
        DeliveryTermsAdapter(
            presenter::onDeliveryTermsClick
        )
    }

    private val deliveryTermsProvider by lazy {
        DeliveryTermsProvider()
    }

    /**
     * Add and remove go through the presenter, and the trailing lambda opens the item dialog for a
     * recommended product id.
     */
    private fun createRecommendedAdapter(): RecommendedAdapter {
        return RecommendedAdapter(
            ::addRecommendedProduct,
            ::removeRecommendedProduct
        ) {
            addRecommendedItemToCart(it)
        }
    }

    private val recommendedAdapter by lazy { createRecommendedAdapter() }

    override fun getLayoutId() = R.layout.fragment_cart_delivery

    /**
     * Returns early when the fragment is detached. runOnUiThread makes sure the views are updated
     * on the main thread, and it runs at once if the caller is already there. Visibility is
     * updated before the new items are set.
     */
    override fun updateCartItems(items: List<Any>, itemId: Int?) {
        activity ?: return
        requireActivity().runOnUiThread {
            updateCartVisibility(items)
            cartAdapter.setItems(items)
        }
    }

    private fun addRecommendedItemToCart(itemId: Int) {
        reportButtonClick(AnalyticsEvent.RECOMMEND_PRODUCT)
        openCartItemDialog(itemId, mods = null, true, isRecommendedProduct = true)
    }

    /**
     * Packs the item id, its modifiers and the flags into CartItemInfo, with the fourth argument
     * left null. It passes this class's canonical name as the host tag, or an empty string if
     * there is none, and shows the dialog in the child fragment manager.
     */
    fun openCartItemDialog(
        itemId: Int,
        mods: List<CartItemModifier>? = null,
        isMutableItem: Boolean,
        isRecommendedProduct: Boolean = false
    ) {
        CartItemDialog().apply {
            arguments = CartItemDialog.argumentsFor(
                cartItemInfo = CartItemInfo(
                    itemId,
                    mods,
                    isMutableItem,
                    null,
                    isAdditional = isRecommendedProduct
                ),
                hostFragmentTag = CartDeliveryFragment::class.java.canonicalName.orEmpty()
            )
        }.show(childFragmentManager, "")
    }

    private fun addRecommendedProduct(product: CatalogItemModel) {
        presenter.addRecommendedProduct(product)
    }

    private fun removeRecommendedProduct(product: CatalogItemModel) {
        presenter.removeRecommendedProduct(product)
    }

    /**
     * Removes the card locally. The presenter decides when to call this.
     */
    override fun removeRecommendedProductById(productId: Int) {
        recommendedAdapter.removeProduct(productId)
    }

    /**
     * Title and list are hidden together when there are no products, but the list is still
     * submitted, so the adapter's old items are replaced either way.
     */
    override fun showRecommendedProducts(items: List<CatalogItemModel>) {
        binding.recommendedTitle.isVisible = items.isNotEmpty()
        binding.recommendedRecycler.isVisible = items.isNotEmpty()
        recommendedAdapter.submitProducts(items)
    }

    /**
     * Shows the overlay include and blocks payment clicks while loading. The bonuses fragment's
     * loading listener also calls this. showPaymentProgress writes the same isClickable flag, so
     * whichever runs last decides it.
     */
    override fun showLoading(isShowLoading: Boolean) {
        binding.additionalInclude.root.isVisible = isShowLoading
        binding.paymentLayout.isClickable = !isShowLoading
    }

    override fun openCatalog() {
        appRouter.navigateTo(Screens.catalog())
    }

    /**
     * An empty list hides the recycler and disables the payment layout. Disabling is separate from
     * the clickable flag that the loading methods toggle.
     */
    private fun updateCartVisibility(items: List<Any>) {
        if (items.isEmpty()) {
            binding.cartRecycler.gone()
            binding.paymentLayout.isEnabled = false
        } else {
            binding.paymentLayout.isEnabled = true
            binding.cartRecycler.visible()
        }
    }

    /**
     * The presenter decides the styling: a bordered card with white text when it reports add-on
     * products, otherwise gray text on the promotions background. The chips are rebuilt in both
     * cases.
     */
    override fun showAdditionalProducts(items: List<CartProductGroup>) {
        if (presenter.hasAdditionalProducts(items)) {
            binding.additionalCard.setDetailedBorderStyle(16)
            binding.additionalDescription.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        } else {
            binding.additionalDescription.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray75))
            binding.additionalCard.setBackgroundResource(R.drawable.detailed_promotions_block_background)
        }
        renderAdditionalProducts(items)
    }

    /**
     * Builds the dialog from every term the provider returns for the cart, reached or not.
     */
    override fun showDeliveryTermsDialog(cart: Cart) {
        val deliveryTypeTerms = deliveryTermsProvider.getTerms(cart)
        DeliveryTermsDialog.newInstance(deliveryTypeTerms)
            .show(childFragmentManager, "ru.goulash.mesto1pizza.DeliveryTermsDialog")
    }

    /**
     * Keeps only the terms whose isReached is false for the cart total. For example, if one of
     * three terms is reached, the other two are listed. If all three are reached, the list is
     * empty and the row is gone.
     */
    fun showDeliveryTerms(cart: Cart) {
        val deliveryTerms = deliveryTermsProvider.getTerms(cart)
        val unreachedTerms = deliveryTerms.filterNot {
            it.isReached(cart.totalPrice)
        }

        deliveryTermsAdapter.update(unreachedTerms, cart.totalPrice)
        binding.rvDeliveryTerms.isGone = unreachedTerms.isEmpty()
    }

    /**
     * Title and amount become invisible rather than gone, so they keep their layout space and the
     * payment button does not change size while the progress shows.
     */
    fun showPaymentProgress(isLoading: Boolean) {
        binding.paymentLayout.isClickable = !isLoading
        binding.paymentTitle.isInvisible = isLoading
        binding.paymentAmount.isInvisible = isLoading
        binding.paymentProgress.isVisible = isLoading
    }

    /**
     * Both listeners use this fragment as lifecycle owner and are registered again on every view
     * creation.
     */
    private fun setupResultListeners() {
        BonusesAndPromocodesFragment.setLoadingListener(childFragmentManager, this) { isShow ->
            showLoading(isShow)
        }
        BonusesAndPromocodesFragment.setImeOverlappingListener(this.childFragmentManager, this) {
            onPromoInputImeOverlapping(it)
        }
    }

    /**
     * Injection runs only when a MainInjector component is available, and it runs before
     * super.onCreate so the presenter is set for Moxy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (hasComponent(MainInjector::class.java)) {
            getComponent(MainInjector::class.java).injectCartDelivery(this)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * After recreation the fragment manager restores the bonuses fragment itself, so it is added
     * only when there is no saved state. Listeners and views are set up every time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            addBonusesFragment()
        }
        setupResultListeners()
        initViews()
        initCompose()
    }

    /**
     * The composition is disposed when the fragment's lifecycle is destroyed. Back calls
     * router.exit directly, while clear cart goes through analytics and the presenter.
     */
    private fun initCompose() {
        binding.title.apply {
            val buttonModel = ButtonModel(getString(R.string.clear_cart))
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(
                    lifecycle
                )
            )
            setContent {
                TitleBar(
                    buttonModel = buttonModel,
                    showBackButton = true,
                    actionIconRes = R.drawable.ic_clear_cart,
                    onBackPressed = {
                        router.exit()
                    },
                    onClearCartPressed = {
                        clearCart()
                    }
                )
            }
        }
    }

    private fun clearCart() {
        reportButtonClick(AnalyticsEvent.CLEAR_CART)
        presenter.onClearCartClick()
    }

    /**
     * The listener is registered before the dialog is shown and is tied to the view lifecycle.
     * Only a true success flag tells the presenter that add-ons were added. This dialog is opened
     * as forced.
     */
    override fun showAdditionalDialogWithResult() {
        childFragmentManager
            .setFragmentResultListener("isSuccessAdditionalKey", viewLifecycleOwner) { _, bundle ->
                if (bundle.getBoolean("isSuccessAdditionalArg")) {
                    presenter.onAdditionalProductsAdded()
                }
            }
        showAdditionalDialog(true)
    }

    /**
     * Called with true from the presenter-driven path and with false from the user tapping the
     * add-on card.
     */
    private fun showAdditionalDialog(isForced: Boolean) {
        CartAdditionalDialog
            .newInstance(isForced)
            .show(childFragmentManager, "dialogAdditionalCart")
    }

    /**
     * Wires the checkout click, the cart list with swipe-to-remove, the recommended carousel, the
     * add-on card click, the payment tint and the delivery terms row.
     */
    private fun initViews() {
        binding.emptyCartInclude.goCatalogButton.setText(R.string.catalog_go_catalog_button)
        binding.paymentLayout.setOnClickListener(::onCheckoutClick)
        binding.cartRecycler.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.cartRecycler.adapter = cartAdapter
        // Only CartItem rows can be swiped. Tag and empty rows get 0 movement flags. getOrNull
        // also returns null for a position of -1, which RecyclerView reports when the holder has
        // no adapter position.
        object : SwipeCallbackBase(requireContext()) {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return when (
                    cartAdapter.items.getOrNull(viewHolder.bindingAdapterPosition)
                ) {
                    is CartItem -> super.getMovementFlags(recyclerView, viewHolder)
                    else -> 0
                }
            }

            /**
             * The cast holds because getMovementFlags allows swiping only for CartItem rows.
             */
            override fun onItemSwiped(position: Int) {
                reportButtonClick(AnalyticsEvent.REMOVE_ITEM_BY_SWIPE)
                presenter.removeItem(cartAdapter.items[position] as CartItem)
            }
        }.let(::ItemTouchHelper).attachToRecyclerView(binding.cartRecycler)

        // Each recommended card is set to 70% of the recycler's width. For example, with a width
        // of 1000 px a card is 700 px, and the next card shows at the edge.
        binding.recommendedRecycler.layoutManager =
            object : LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false) {
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                    lp?.width = ((width * 0.7)).roundToInt()
                    return super.checkLayoutParams(lp)
                }
            }
        binding.recommendedRecycler.adapter = recommendedAdapter
        binding.additionalCard.setOnClickListener(::onAddAdditionalClick)
        binding.paymentLayout.backgroundTintList =
            AppCompatResources.getColorStateList(requireContext(), R.color.inactive_button_color)

        setupDeliveryTermsRecycler()
    }

    /**
     * Attaches the terms adapter, a layout manager that sizes items by count, spacing between
     * items but not after the last, and a snap helper that settles on one term per fling.
     */
    fun setupDeliveryTermsRecycler() = binding.rvDeliveryTerms.run {
        adapter = deliveryTermsAdapter

        layoutManager = object : LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false) {
            private var itemCount = 0

            // A single delivery term fills the row, several are shown as a carousel
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                if (itemCount > 1) {
                    lp?.width = ((width * 0.7)).roundToInt()
                } else {
                    lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                return super.checkLayoutParams(lp)
            }

            // Stores the adapter's item count before super lays out the children, so
            // checkLayoutParams during that pass uses the current count. For example, with two
            // terms in a 1000 px row each is 700 px, and with one term it fills the row.
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                itemCount = state?.itemCount ?: 0
                super.onLayoutChildren(recycler, state)
            }
        }
        addItemDecoration(
            SpacingDecoration(
                this.resources.getDimensionPixelSize(R.dimen.spanned_column_spacing),
                excludeLastItem = true,
            )
        )

        PagerSnapHelper().attachToRecyclerView(this)
    }

    private fun reportButtonClick(event: AnalyticsEvent) {
        getAnalyticsReporter().report(event)
    }

    /**
     * The title is padded by the status bar inset and the payment layout by the navigation bar
     * inset. The root adjusts the scroll layout for the keyboard.
     */
    override fun initInsets() {
        super.initInsets()
        binding.title.applyInsetter { applyTitleInsets(this) }
        binding.paymentLayout.applyInsetter { applyPaymentInsets(this) }
        binding.root.adjustForIme(binding.scrollDeliveryLayout)
    }

    private fun applyTitleInsets(builder: InsetterDsl) = builder.type(
        statusBars = true
    ) {
        applyTitleTypeInsets(this)
    }

    private fun applyTitleTypeInsets(builder: InsetterApplyTypeDsl) = builder.padding()

    private fun applyPaymentInsets(builder: InsetterDsl) = builder.type(
        navigationBars = true
    ) {
        applyPaymentTypeInsets(this)
    }

    private fun applyPaymentTypeInsets(builder: InsetterApplyTypeDsl) = builder.padding()

    private fun onCheckoutClick(view: View) {
        presenter.onCheckoutClick()
    }

    /**
     * The listener is registered on the fragment's lifecycle before the dialog is shown. The
     * presenter confirms clearing only when result_key is true.
     */
    override fun showClearCartDialog() {
        val dialog = ClearCartDialogFactory.create()

        childFragmentManager.setFragmentResultListener("ru.goulash.mesto1pizza.request_key", this) { _, bundle ->
            if (bundle.getBoolean("result_key")) {
                presenter.onClearCartConfirmed()
            }
        }

        dialog.show(childFragmentManager, "ClearCartDialog")
    }

    /** "Back to the menu" of the stop-list dialog leaves the cart; the other answers keep it open. */
    override fun showStopListDialog() {
        StopListDialog().apply {
            setOnConfirmResult { closeScreen -> if (closeScreen) openCatalog() }
        }.show(childFragmentManager, "StopListDialog")
    }

    /**
     * The presenter is notified first, then the add-on dialog opens as not forced.
     */
    private fun onAddAdditionalClick(view: View) {
        reportButtonClick(AnalyticsEvent.ADDITIONAL_PRODUCT)
        presenter.onAdditionalClick()
        showAdditionalDialog(false)
    }

    override fun showEmptyCart(isEmpty: Boolean) {
        binding.emptyCartInclude.root.isVisible = isEmpty
        // An empty cart also leaves the screen.
        if (isEmpty) router.exit()
    }

    /**
     * All chips are removed and rebuilt on every call. The discounts are summed: for example, 50
     * and 30 give 80, shown through the all_discounts string. A sum of 0 or less shows the
     * no-discounts text instead. An empty list hides the whole card.
     */
    fun renderAdditionalProducts(items: List<CartProductGroup>) {
        binding.additionalChips.removeAllViews()
        if (items.isNotEmpty()) {
            items.forEach { cartListItem ->
                binding.additionalChips.addView(createCartItemChip(cartListItem))
            }

            val totalSum = items.sumOf { it.discount }
            binding.additionalDescription.text = if (totalSum > 0) {
                getString(
                    R.string.all_discounts,
                    MoneyFormatter.formatDiscount(totalSum)
                )
            } else getString(R.string.no_discounts_products)

            binding.additionalCard.visible()
        } else {
            binding.additionalCard.gone()
        }
    }

    /**
     * Inflated without attaching, so the caller adds the chip. The text is the name, two spaces,
     * then the summed quantity. For example, "Sauce" with quantities 1 and 2 becomes "Sauce  3",
     * bold from index 5 to the end, which covers the spaces and the number. The chip is disabled
     * and not clickable, so it only displays.
     */
    fun createCartItemChip(products: CartProductGroup): Chip {
        val chip = ViewChipListItemBinding
            .inflate(LayoutInflater.from(context), binding.additionalChips, false)
            .root

        val productQuantity = products.items.sumOf { it.quantity }
        chip.text = SpannableString("${products.name}  $productQuantity").apply {
            setSpan(
                StyleSpan(Typeface.BOLD),
                products.name.length,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        chip.isClickable = false
        chip.isEnabled = false
        return chip
    }

    /**
     * The payment amount and progress come from the cart. Delivery terms show only for the
     * DELIVERY type; for any other type the terms row is hidden.
     */
    override fun showCart(cart: Cart) {
        binding.paymentAmount.text = MoneyFormatter.formatPrice(cart.totalPrice)
        showPaymentProgress(cart.isLoading)
        if (cart.deliveryType == Delivery.DeliveryType.DELIVERY) {
            showDeliveryTerms(cart)
        } else {
            binding.rvDeliveryTerms.gone()
        }
    }

    /**
     * An authorized user with a bonus card number gets the XOR_BONUSES_AND_PROMOEVENTS mode. A
     * user without a card, or a user who is not authorized, gets ONLY_PROMOEVENTS. replace swaps
     * out anything already in the container instead of stacking fragments.
     */
    fun addBonusesFragment() {
        val bonusesFragmentMode =
            if (userSession.isAuthorized()) {
                val bonusCardNumber = userSession.getProfile()?.bonusCard?.number
                if (bonusCardNumber != null) {
                    BonusesAndPromocodesFragment.ViewType.XOR_BONUSES_AND_PROMOEVENTS
                } else {
                    BonusesAndPromocodesFragment.ViewType.ONLY_PROMOEVENTS
                }
            } else {
                BonusesAndPromocodesFragment.ViewType.ONLY_PROMOEVENTS
            }

        childFragmentManager.beginTransaction()
            .replace(
                R.id.cart_bonuses_container,
                BonusesAndPromocodesFragment
                    .newInstance(bonusesFragmentMode),
                "Tag"
            )
            .commit()
    }

    /**
     * Scrolls down by the overlap in pixels that the bonuses fragment reports, so the promo input
     * moves above the keyboard.
     */
    private fun onPromoInputImeOverlapping(overlap: Int) {
        binding.scrollDeliveryLayout.scrollY += overlap
    }

    /**
     * Hands Moxy the instance that was already injected instead of building a new one.
     */
    @ProvidePresenter
    fun providePresenter() = presenter
}
