/*
 * Drives the catalog home screen as the Moxy view of HomePresenter. The presenter calls the
 * HomeView overrides to push the catalog, categories, stories, orders, cart, address and bonuses
 * into adapters and views. Click listeners, adapter callbacks and fragment-result listeners send
 * user actions back to the presenter or to the routers. The catalog list and the category strip
 * follow each other: tapping a category scrolls the catalog, and a drag on the catalog selects the
 * matching category, with the shared userScrolling flag telling the two paths apart. Scrolls and
 * shimmer changes asked for before data arrives wait on adapter observers that unregister after
 * the first insertion.
 */
package ru.obterel.android.feature.catalog.screens.home

import catalog.home.CatalogAdapter
import catalog.home.CatalogAdapter.CatalogAction
import adapters.CategoryAdapter
import adapters.StoriesAdapter
import analytics.AnalyticsButton
import base.BaseMvpFragment
import cart.model.CartItemInfo
import catalog.BonusesModel
import catalog.CardType
import catalog.CatalogContent
import menu.CartMenu
import decorations.SpacingDecoration
import delegates.viewBinding
import deliveryconditions.DeliveryCalculator
import deliveryinfo.DeliveryInfoHelper
import app.injection.MainInjector
import app.connectivity.ConnectionStatePresenter
import app.connectivity.create
import networkerror.ConnectionErrorContent
import extensions.dp
import extensions.gone
import extensions.scrollToAdapterPosition
import extensions.scrollToCenter
import extensions.show
import griddecorations.GridSpacingDecoration
import homedialogs.BonusesController
import app.modal.CheckAddressModal
import app.modal.DeliveryTimeModal
import homeview.HomeView
import maintabs.withMainFragment
import model.Cart
import model.Delivery
import model.Order
import models.OrderRatingInfo
import models.Story
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import com.github.terrakok.cicerone.Router
import ru.obterel.android.R
import ru.obterel.android.Screens
import ru.obterel.android.databinding.FragmentHomeNewBinding
import ru.obterel.android.feature.cart.details.dialogs.select_address.CartDetailsSelectAddressDialog
import ru.obterel.android.feature.cart.details.dialogs.select_address.SelectAddressParams
import ru.obterel.android.feature.cart.details.dialogs.date.SelectDateTimeNewDialog
import ru.obterel.android.feature.catalog.screens.home.dialog.sort.SortCatalogDialog
import ru.obterel.android.feature.catalog.screens.item.CartItemDialog
import ru.obterel.android.feature.order.rating.RatingOrderRedesignFragment
import ru.obterel.android.feature.user_year_review.flow.UserBrivoNoFragment
import search.SearchDialog
import update.NewUpdateHomeDialog
import utils.AddressFormatter
import utils.DateFormatter
import utils.MoneyFormatter
import utils.openAppUpdate
import viewmodel.ViewModelFactory
import catalog.home.OrderAdapter
import dev.chrisbanes.insetter.applyInsetter
import javax.inject.Inject
import android.os.Bundle
import android.text.BidiFormatter
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import androidx.core.view.updatePadding
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Date
import kotlin.math.max

@Suppress("TooManyFunctions")
class HomeFragment : BaseMvpFragment(), HomeView {

    /**
     * Set by the injector in onCreate and returned from createPresenter, so Moxy keeps this
     * injected instance.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: HomePresenter

    @Inject
    lateinit var router: Router

    /**
     * True only after the catalog was dragged by the user. The catalog scroll listener sets it,
     * and scrollToCategoryPosition clears it. A programmatic jump to a category therefore neither
     * re-selects categories in syncCategoryWithScroll nor expands the header on upward deltas.
     */
    var userScrolling = false

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Set only in setupBottomSheet, which showOrderRating calls before bindRatingOrder. The rating
     * bar listener reads it, so that order must hold.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>

    val binding: FragmentHomeNewBinding by viewBinding(FragmentHomeNewBinding::bind)

    /**
     * Built on first use with the orientation flag read from preferences at that moment. Item
     * actions either open the product dialog or go to the presenter. Subcategory taps are tracked
     * before the presenter hears of them.
     */
    val catalogAdapter: CatalogAdapter by lazy {
        CatalogAdapter(
            appPreferences().isCatalogHorizontal(),
            { action ->
                when (action) {
                    is CatalogAction.OpenAction -> openCartItemDialog(action.item.id)
                    is CatalogAction.AddAction -> presenter.onAddItem(action.item)
                    is CatalogAction.RemoveAction -> presenter.onRemoveItem(action.item)
                }
            },
            { categoryId, subcategoryId ->
                analyticsTracker().trackClick(AnalyticsButton.CATALOG_SUBCATEGORIES)
                presenter.onSubcategoryClick(categoryId, subcategoryId)
            },
        )
    }

    /**
     * A category tap is reported with its id and name. scrollToCategoryPosition then logs a
     * separate click event and scrolls the catalog to that category.
     */
    val categoryAdapter: CategoryAdapter by lazy {
        CategoryAdapter { categoryId, title ->
            trackCategory(categoryId, title)
            scrollToCategoryPosition(categoryId)
        }
    }

    /**
     * Created once, so setupCatalogList adds this single instance. It drives both category sync
     * and header collapse.
     */
    val catalogScrollListener: RecyclerView.OnScrollListener by lazy(::getOnCatalogScrollListener)

    val storiesAdapter: StoriesAdapter by lazy {
        StoriesAdapter { storyId ->
            analyticsTracker().trackClick(AnalyticsButton.STORIES)
            presenter.onStoryClick(storyId)
        }
    }

    /**
     * Tapping an order opens its details through the global router, not the local router.
     */
    val currentOrdersAdapter: OrderAdapter by lazy { OrderAdapter(::navigateToOrder) }

    /**
     * Built lazily around binding.root, so its first use must come after the view exists.
     */
    val bonusesController: BonusesController by lazy { BonusesController(binding.root) }

    private val deliveryCalculator: DeliveryCalculator by lazy { DeliveryCalculator() }

    /**
     * Resolved through the injected factory, so its first access, in initCompose, relies on
     * injection having run in onCreate.
     */
    private val errorViewModel: ConnectionStatePresenter by viewModels { viewModelFactory }

    /**
     * Forwards the ids stored by newInstance to the injected presenter. An id that was never put
     * reads back as Int.MIN_VALUE: newInstance(5, null) leads to initialize(5, Int.MIN_VALUE).
     * With no arguments bundle at all, initialize is not called.
     */
    @ProvidePresenter
    fun createPresenter(): HomePresenter {
        if (arguments != null) {
            val categoryId = requireArguments().getInt(
                "com.example.appCATALOG.CATEGORY_ID",
                Int.MIN_VALUE,
            )
            val productId = requireArguments().getInt(
                "com.example.appCATALOG.PRODUCT_ID",
                Int.MIN_VALUE,
            )
            presenter.initialize(categoryId, productId)
        }
        return presenter
    }

    override fun getLayoutResId(): Int? = R.layout.fragment_home_new

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so every lateinit injected field is set before the
        // base class starts any work that could read them.
        injector(MainInjector::class.java).injectHome(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The error layer, the listeners and the lists are set up before the empty-catalog layout
        // is raised. The 30 dp elevation draws that layout above its siblings.
        initCompose()
        setupClickListeners()
        setupRecyclerViews()
        binding.layoutEmptyCatalog.root.elevation = dp(30)
    }

    companion object {
        /**
         * Only non-null ids are written, and createPresenter reads a missing key as Int.MIN_VALUE.
         * The bundle is sized for the two possible entries.
         */
        fun newInstance(
            categoryId: Int?,
            productId: Int?,
        ): HomeFragment {
            return HomeFragment().apply {
                arguments =
                    Bundle(2).apply {
                        productId?.let { putInt("com.example.appCATALOG.PRODUCT_ID", it) }
                        categoryId?.let { putInt("com.example.appCATALOG.CATEGORY_ID", it) }
                    }
            }
        }
    }

    /**
     * Hosts the connection-error Compose content in layoutError. It reads the current error state,
     * and the retry callback built by errorViewModel.create hides the layer and reloads the
     * catalog. showError decides whether the layer is visible.
     */
    private fun initCompose() {
        with(binding.layoutError) {
            // The composition is disposed with the view's lifecycle, so it goes with the view.
            root.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner.lifecycle),
            )
            root.setContent {
                val state = errorViewModel.viewState().value
                ConnectionErrorContent(
                    state,
                    errorViewModel.create {
                        binding.layoutError.root.isVisible = false
                        refreshCatalog()
                    },
                )
            }
        }
    }

    /**
     * Wires header buttons, the search field, the empty-state retry and the bonuses view. It also
     * registers the result listeners for the address, delivery-time and date-time dialogs once,
     * for the fragment's lifecycle.
     */
    private fun setupClickListeners() {
        binding.btnMenu.setOnClickListener {
            analyticsTracker().trackClick(AnalyticsButton.SIDE_MENU)
            parentFragment?.withMainFragment { openDrawer() }
        }
        // Clicks repeated within a second are ignored.
        binding.tvDeliveryInfo.setOnClickListener(
            object : View.OnClickListener {

                // Starts at 0, so the first click always passes. Each listener keeps its own
                // value, so throttling one view never blocks another. Example: after a click
                // accepted at 10_000 ms, a click at 10_900 is dropped (900 is not above 1000), and
                // one at 11_001 is accepted.
                private var lastClickTime = 0L

                override fun onClick(v: View) {
                    val currentClickTime = System.currentTimeMillis()
                    if (currentClickTime - lastClickTime > 1_000L) {
                        lastClickTime = currentClickTime
                        analyticsTracker().trackClick(AnalyticsButton.DELIVERY_INFO)
                        presenter.onDeliveryInfoClick()
                    }
                }
            },
        )
        // Throttled like the delivery info, but without an analytics event.
        binding.cntrAddress.setOnClickListener(
            object : View.OnClickListener {

                private var lastClickTime = 0L

                override fun onClick(v: View) {
                    val currentClickTime = System.currentTimeMillis()
                    if (currentClickTime - lastClickTime > 1_000L) {
                        lastClickTime = currentClickTime
                        presenter.onAddressClick()
                    }
                }
            },
        )
        binding.btnFilter.setOnClickListener(
            object : View.OnClickListener {

                private var lastClickTime = 0L

                override fun onClick(v: View) {
                    val currentClickTime = System.currentTimeMillis()
                    if (currentClickTime - lastClickTime > 1_000L) {
                        lastClickTime = currentClickTime
                        analyticsTracker().trackClick(AnalyticsButton.SORT_CATALOG)
                        showSortDialog()
                    }
                }
            },
        )

        // The cart button, retry and bonuses clicks below go through at once, without throttling.
        binding.btnToCart.setOnClickListener { openParentCart() }
        binding.etSearch.setOnClickListener(
            object : View.OnClickListener {

                private var lastClickTime = 0L

                override fun onClick(v: View) {
                    val currentClickTime = System.currentTimeMillis()
                    if (currentClickTime - lastClickTime > 1_000L) {
                        lastClickTime = currentClickTime
                        analyticsTracker().trackClick(AnalyticsButton.SEARCH_CATALOG)
                        showSearchDialog()
                    }
                }
            },
        )

        binding.layoutEmptyCatalog.btnRetry.setOnClickListener { presenter.refreshCatalog() }

        binding.bonusesView.setOnClickListener {
            analyticsTracker().trackClick(AnalyticsButton.BONUSES_IN_CATALOG)
            openParentBonuses()
        }

        // Handles the address dialog shown by showSelectAddressDialog, and only when the result
        // carries a delivery type.
        childFragmentManager.setFragmentResultListener(
            "CartDetailsSelectAddressDialog.REQUEST_VIEW",
            this,
        ) { _, bundle ->
            if (bundle.containsKey("CartDetailsSelectAddressDialog.KEY_SELECTED_DELIVERY_TYPE")) {
                val selectedDeliveryTypeOrdinal = bundle.getInt(
                    "CartDetailsSelectAddressDialog.KEY_SELECTED_DELIVERY_TYPE",
                    Delivery.DeliveryType.UNDEFINED.ordinal,
                )
                // The ordinal is turned back into an enum by position, so the sending dialog and
                // this code must share the same Delivery.DeliveryType order; a value outside
                // entries throws instead of falling back to UNDEFINED.
                val selectedDeliveryType = Delivery.DeliveryType.entries[selectedDeliveryTypeOrdinal]

                // UNDEFINED becomes null, so the select-address screen opens with no type
                // preselected.
                if (selectedDeliveryType == Delivery.DeliveryType.UNDEFINED) {
                    showDeliveryType(null)
                } else {
                    showDeliveryType(selectedDeliveryType)
                }
            }
        }

        childFragmentManager.setFragmentResultListener(
            "com.example.app.DeliveryTimeModal.REQUEST_KEY",
            this,
        ) { _, bundle ->
            if (bundle.containsKey("com.example.app.DeliveryTimeModal.RESULT_KEY")) {
                val selectedDeliveryTimeTypeOrdinal = bundle.getInt(
                    "com.example.app.DeliveryTimeModal.RESULT_KEY",
                    DeliveryTimeModal.TimeType.ANY_ANOTHER.ordinal,
                )
                // Like the address result, the time type travels as an ordinal and is mapped back
                // by position in TimeType.entries, so both sides must share the enum order.
                val selectedDeliveryTimeType = DeliveryTimeModal.TimeType.entries[selectedDeliveryTimeTypeOrdinal]

                presenter.onDeliveryTimeSelected(selectedDeliveryTimeType)
            }
        }

        // The dialog stores the picked moment as epoch millis under the request key itself, which
        // is why the key is reused to read the bundle.
        childFragmentManager.setFragmentResultListener(SelectDateTimeNewDialog.REQUEST_KEY, this) { key, bundle ->
            presenter.onDeliveryTimeChosen(Date(bundle.getLong(key)))
        }
    }

    fun setupRecyclerViews() {
        setupCatalogList()
        setupCategoryList()
        setupStoriesList()
        setupCurrentOrders()
    }

    /**
     * Two columns: ITEM cards take one span and sit two per row. Every other view type takes both
     * spans. So does any position while no adapter is set, because a null view type never equals
     * the ordinal. GridLayoutManager extends LinearLayoutManager, so the LinearLayoutManager casts
     * elsewhere in this class succeed.
     */
    fun setupCatalogList() {
        binding.rvCatalog.apply {
            layoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (
                            CardType.ITEM.ordinal ==
                                adapter?.getItemViewType(position)
                        ) {
                            true -> 1
                            else -> 2
                        }
                    }
                }
            }
            addItemDecoration(
                GridSpacingDecoration(resources.getDimensionPixelOffset(R.dimen.margin6p)),
            )
            adapter = catalogAdapter
            addOnScrollListener(catalogScrollListener)
        }
    }

    fun setupCategoryList() {
        binding.rvCategory.adapter = categoryAdapter
    }

    fun setupStoriesList() {
        binding.rvStories.apply {
            adapter = storiesAdapter
            addItemDecoration(
                SpacingDecoration(
                    resources.getDimensionPixelOffset(R.dimen.margin12),
                    resources.getDimensionPixelOffset(R.dimen.margin22),
                ),
            )
        }
    }

    fun setupCurrentOrders() {
        binding.rvCurrentOrders.apply {
            adapter = currentOrdersAdapter
            addItemDecoration(
                SpacingDecoration(
                    resources.getDimensionPixelOffset(R.dimen.margin18),
                    resources.getDimensionPixelOffset(R.dimen.margin18),
                ),
            )
        }
    }

    /**
     * Starts the rating sheet hidden with zero peek height, so collapsing shows nothing. Whenever
     * the sheet reaches the hidden state, by a drag or by a rating, the whole rating container is
     * removed from the layout.
     */
    fun setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.layoutRatingOrder.bottomSheet).apply {
            // Hideable first: a hidden state set before is refused, and the sheet stays collapsed.
            isHideable = true
            state = BottomSheetBehavior.STATE_HIDDEN
            peekHeight = 0
            addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            binding.ratingContainer.gone()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
                },
            )
        }
    }

    /**
     * Posts to cntrBonuses when the bonuses view is visible, otherwise to cntrAddress, so widths
     * are read after layout. The address block then gets equal start and end margins set to the
     * wider of the bonuses block and the menu button, which keeps it centred. Example: a 120 px
     * bonuses block and a 48 px menu button give 120 px on both sides. Returns View.post's result,
     * that is whether the block was queued.
     */
    fun updateAddressMargins(): Boolean {
        // Reads the binding delegate once; the posted block works on this captured value.
        val binding = binding
        return with(binding) {
            if (bonusesView.isVisible) cntrBonuses else cntrAddress
        }.post {
            binding.cntrAddress.apply {
                layoutParams =
                    (layoutParams as MarginLayoutParams).apply {
                        max(binding.cntrBonuses.width, binding.btnMenu.width).apply {
                            marginStart = this
                            marginEnd = this
                        }
                    }
            }
        }
    }

    /**
     * Shows the rating container with the sheet hidden. The sheet expands once the catalog offset
     * passes half the root height, offset * 100 / height > 50: on a 2000 px root, an offset of
     * 1001 px expands it. The listener then removes itself, so this happens once per call.
     */
    override fun showOrderRating(scoreOrderInfo: OrderRatingInfo) {
        setupBottomSheet()
        bindRatingOrder(scoreOrderInfo)
        binding.ratingContainer.show()
        binding.rvCatalog.run {
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val scrollDist = recyclerView.computeVerticalScrollOffset()
                        if (scrollDist * 100f / recyclerView.rootView.height > 50f) {
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                            removeOnScrollListener(this)
                        }
                    }
                },
            )
        }
    }

    fun refreshCatalog() {
        presenter.refreshCatalog()
    }

    fun trackCategory(categoryId: Int, categoryName: String) {
        analyticsTracker().trackCategory(categoryId, categoryName)
    }

    /**
     * With categories loaded, it selects the match, scrolls the strip and scrolls the catalog, and
     * an unknown id does nothing. With an empty strip, an observer on the category adapter runs
     * this method again on the first insertion and then unregisters. A category asked for before
     * the data arrives is thus applied when the data lands.
     */
    fun scrollToCategory(categoryId: Int) {
        val categories: List<CatalogContent.CategoryHeader> = categoryAdapter.currentList
        val categoryCount = categories.size
        when (categoryCount > 0) {
            true -> {
                val index = categories.indexOfFirst { it.categoryId == categoryId }
                if (index > -1) {
                    categoryAdapter.setSelected(index)
                    binding.rvCategory.smoothScrollToPosition(index)
                    scrollToCategoryPosition(categoryId)
                }
            }

            else -> {
                val adapter = categoryAdapter
                adapter.registerAdapterDataObserver(
                    object : RecyclerView.AdapterDataObserver() {
                        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                            scrollToCategory(categoryId)
                            adapter.unregisterAdapterDataObserver(this)
                        }
                    },
                )
            }
        }
    }

    /**
     * Looks for the product among the top-level catalog cards first and, if found, puts it at the
     * top with no offset. Otherwise, when a category is given, it searches that category's
     * horizontal row. In every case the header moves to its end state and the product dialog
     * opens, even when the product was not found.
     */
    fun scrollToItem(categoryId: Int?, itemId: Int) {
        val layoutManager =
            binding.rvCatalog.layoutManager as? LinearLayoutManager
        val catalog: List<CatalogContent> = catalogAdapter.currentList
        val index = catalog.indexOfFirst {
            (it as? CatalogContent.CatalogItem)?.id == itemId
        }
        if (index > -1) {
            layoutManager?.scrollToPositionWithOffset(index, 0)
        } else if (categoryId != null) {
            scrollToCategoryItem(categoryId, itemId)
        }
        binding.motionLayout.transitionToEnd()
        openCartItemDialog(itemId)
    }

    /**
     * Jumps to the category's horizontal row, then waits for a child to attach so the row's view
     * holder can be looked up and its inner list smooth-scrolled to the product. The listener
     * removes itself on the first attach or detach of any child, so it acts at most once. If the
     * holder at that position is not a HorizontalViewHolder at that moment, the row does not
     * scroll.
     */
    fun scrollToCategoryItem(categoryId: Int, itemId: Int) {
        val catalog: List<CatalogContent> = catalogAdapter.currentList
        val index = catalog.indexOfFirst {
            (it as? CatalogContent.HorizontalModel)?.categoryId == categoryId
        }
        if (index > -1) {
            binding.rvCatalog.layoutManager?.scrollToPosition(index)
            binding.rvCatalog.addOnChildAttachStateChangeListener(
                object : RecyclerView.OnChildAttachStateChangeListener {
                    override fun onChildViewDetachedFromWindow(view: View) {
                        binding.rvCatalog.removeOnChildAttachStateChangeListener(this)
                    }

                    override fun onChildViewAttachedToWindow(view: View) {
                        val holder = binding.rvCatalog.findViewHolderForAdapterPosition(index)
                        if (holder is CatalogAdapter.HorizontalViewHolder) {
                            val items = holder.itemAdapter.currentList
                            val position = items.indexOfFirst { it.id == itemId }
                            holder.binding.catalogItemsRecycler.smoothScrollToPosition(position)
                        }
                        binding.rvCatalog.removeOnChildAttachStateChangeListener(this)
                    }
                },
            )
        }
    }

    /**
     * The date uses the day, short month and year format. The number is wrapped with BidiFormatter
     * so the "№" prefix and the number keep their order inside right-to-left text. Any rating
     * change hides the sheet, and the sheet callback then removes the container. It also opens the
     * rating dialog with the chosen value.
     */
    fun bindRatingOrder(scoreOrderInfo: OrderRatingInfo) {
        with(
            binding.layoutRatingOrder,
        ) {
            tvDate.text =
                DateFormatter.format(
                    DateFormatter.Format.DATE_DAY_SHORT_MONTH_YEAR,
                    scoreOrderInfo.date,
                )
            tvNumber.text = BidiFormatter.getInstance().unicodeWrap(
                String.format(
                    "№ %s",
                    scoreOrderInfo.number,
                ),
            )
            photosView.apply { setPhotos(scoreOrderInfo.photos) }
            ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                showRatingDialog(scoreOrderInfo.orderId, rating)
            }
        }
    }

    /**
     * Current orders and the delivery info line exclude each other: any order hides the info line,
     * and no orders hide the list. showDeliveryInfo and showDeliveryTime read these visibilities,
     * so they depend on this having run. With more than one order, a fresh vertical
     * LinearLayoutManager replaces the list's manager. With one or none, the existing manager
     * stays.
     */
    override fun submitCurrentOrders(orders: List<Order>) {
        binding.tvDeliveryInfo.isGone = orders.isNotEmpty()

        binding.rvCurrentOrders.isGone = orders.isEmpty()

        if (orders.size > 1) {
            binding.rvCurrentOrders.layoutManager = object : LinearLayoutManager(requireContext()) {}
        }

        currentOrdersAdapter.submitList(orders)
    }

    /**
     * The root takes status-bar and cutout padding. The catalog takes navigation-bar padding so
     * its last items clear the bar. The cart button and the rating sheet take it as margin.
     * updateCartPadding later replaces the catalog's bottom padding while the cart button shows.
     */
    override fun applyInsets() {
        with(binding.root) {
            applyInsetter {
                type(statusBars = true, displayCutout = true) { padding() }
            }
        }
        with(binding.rvCatalog) {
            applyInsetter {
                type(navigationBars = true) { padding() }
            }
        }
        with(binding.btnToCart) {
            applyInsetter {
                type(navigationBars = true) { margin() }
            }
        }
        with(binding.layoutRatingOrder.root) {
            applyInsetter {
                type(navigationBars = true) { margin() }
            }
        }
    }

    /**
     * When the user has a year review, a story built from UserBrivoNoFragment.reviewStoryId() is
     * put first. The strip is hidden when the final list is empty. Once the list is applied, the
     * strip returns to its first item, but only while the view is at least STARTED.
     */
    override fun showStories(stories: List<Story>, isHasUserBrivoNo: Boolean) {
        val storiesList = buildList<Story> {
            if (isHasUserBrivoNo) {
                add(Story(UserBrivoNoFragment.reviewStoryId(), null, ""))
            }
            addAll(stories)
        }
        binding.rvStories.isVisible = storiesList.isNotEmpty()
        storiesAdapter.submitList(storiesList) {
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                binding.rvStories.scrollToAdapterPosition(0)
            }
        }
    }

    override fun showError(value: Throwable?) {
        // The error state goes to the Compose layer, and a null value hides the layer.
        errorViewModel.emitError(value)
        binding.layoutError.root.isVisible = value != null
    }

    @Suppress("MagicNumber")
    override fun showBonuses(bonusesPercent: Int, sizeOfBonuses: Int) {
        bonusesController.show(bonusesPercent, sizeOfBonuses)
        bonusesController.onClose {
            appPreferences().setBonusesBannerShown(true)
        }

        binding.rvCatalog.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val scrollDist = recyclerView.computeVerticalScrollOffset()
                    if (scrollDist * 100f / recyclerView.rootView.height > 50f) {
                        bonusesController.collapse()
                        binding.rvCatalog.removeOnScrollListener(this)
                    }
                }
            },
        )
    }

    /**
     * A null type opens the select-address screen with nothing preselected.
     */
    override fun showDeliveryType(withPreselectedType: Delivery.DeliveryType?) {
        router.navigateTo(
            Screens.selectAddress(
                true,
                false,
                withPreselectedType,
            ),
        )
    }

    /**
     * The product id wins over the category id, and when both are null nothing happens. While the
     * catalog is empty, an observer on the catalog adapter retries once on the first insertion and
     * then unregisters.
     */
    override fun scrollToProduct(categoryId: Int?, productId: Int?) {
        if (catalogAdapter.currentList.isNotEmpty()) {
            when {
                productId != null -> scrollToItem(categoryId, productId)
                categoryId != null -> scrollToCategory(categoryId)
            }
        } else {
            val adapter = binding.rvCatalog.adapter
            adapter?.registerAdapterDataObserver(
                object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        scrollToProduct(categoryId, productId)
                        adapter.unregisterAdapterDataObserver(this)
                    }
                },
            )
        }
    }

    override fun showCatalog(catalog: List<CartMenu>) {
        // The empty overlay follows the list, and the list is still submitted when it is empty.
        setCatalogEmptyState(catalog.isEmpty())
        catalogAdapter.submitCatalog(catalog)
    }

    /**
     * The presenter is told the dialog is open before it shows and closed on dismiss. The chosen
     * type comes back through the result listener registered in setupClickListeners.
     */
    override fun showSelectAddressDialog(selectedType: Delivery.DeliveryType) {
        val dialog = CartDetailsSelectAddressDialog.newInstance(
            selectedType,
            SelectAddressParams.Mode.WITH_SELECTING_TYPE,
        )
        dialog.setOnDismissCallback {
            presenter.setAddressDialogOpen(false)
        }
        presenter.setAddressDialogOpen(true)
        dialog.show(childFragmentManager, "CartDetailsSelectAddressDialog.TAG")
    }

    override fun showDeliveryTime(
        deliveryType: Delivery.DeliveryType,
        availableDeliveryTypes: List<Delivery.DeliveryType>,
        deliveryDate: Date?,
        currentDate: Date,
        deliveryTime: Int?,
        displayTimeZone: String?,
    ) {
        // Skipped while the delivery info line is hidden, which is the case whenever current
        // orders are shown.
        if (binding.tvDeliveryInfo.isGone) return
        val modal = DeliveryTimeModal.newInstance(
            deliveryType,
            availableDeliveryTypes,
            deliveryDate,
            currentDate,
            deliveryTime,
            displayTimeZone,
        )
        modal.show(childFragmentManager, "DeliveryTimeModal")
        modal.setOnCloseCallback {
            presenter.onDeliveryTimeDismissed()
        }
    }

    /**
     * Current time is passed as the first date. The picked value returns through the
     * SelectDateTimeNewDialog.REQUEST_KEY listener.
     */
    override fun showTimePicker(current: Date?, displayTimeZone: String?) {
        SelectDateTimeNewDialog().apply {
            arguments = SelectDateTimeNewDialog.createArguments(Date(), current, false, displayTimeZone)
        }.show(childFragmentManager, "SelectDateTimeNewDialog")
    }

    /**
     * Animates only when visibility really changes, over 300 ms. The transition targets just the
     * button, so other views under the root change without animation.
     */
    fun setCartButtonVisible(show: Boolean) {
        with(binding.btnToCart) {
            if (isVisible != show) {
                TransitionManager.beginDelayedTransition(
                    binding.root,
                    AutoTransition().apply {
                        setDuration(300L)
                        addTarget(this@with)
                    },
                )
                isVisible = show
            }
        }
    }

    override fun openStories(pageId: Int, pageIdArray: IntArray) {
        globalRouter().navigateTo(
            Screens.stories(
                pageId,
                pageIdArray,
            ),
        )
    }

    /**
     * Runs on every catalog scroll event, but only after a user drag. It maps the first visible
     * catalog position to its category id. It stops if that category is already selected, by id or
     * by index, or if it is missing from the strip. Otherwise it selects the category and centres
     * it, with the direction sign from getScrollDirection.
     */
    fun syncCategoryWithScroll(
        layoutManager: RecyclerView.LayoutManager?,
    ) {
        if (layoutManager !is LinearLayoutManager) return
        if (!userScrolling) return

        val firstVisibleItem: Int = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItem == RecyclerView.NO_POSITION) return

        val categoryId: Int = catalogAdapter.getCategoryIdAt(firstVisibleItem)
        if (categoryAdapter.selectedId == categoryId) {
            return
        }
        val index: Int =
            categoryAdapter.currentList.indexOfFirst { category ->
                category.categoryId == categoryId
            }

        if (index < 0 || index == categoryAdapter.selectedIndex) {
            return
        }

        categoryAdapter.setSelected(index)
        val scrollDirection =
            getScrollDirection(categoryAdapter.scrollDirection)
        binding.rvCategory.scrollToCenter(index, scrollDirection)
    }

    fun collapseHeaderOnScroll(scrollY: Int) {
        with(binding.motionLayout) {
            // The argument is the scroll delta, so any downward movement while the header is fully
            // visible starts the collapse.
            if (currentState == R.id.first_visible && scrollY > 0) {
                transitionToState(R.id.steady_non_visible)
            }
        }
    }

    fun expandHeaderAtTop(offsetVertical: Int) {
        with(binding.motionLayout) {
            // Only at the very top does this select the start_to_steady transition; it does not
            // run it.
            if (offsetVertical == 0) {
                setTransition(R.id.start_to_steady)
            }
        }
    }

    /**
     * The address is built from the city and the street text on screen, so it reflects whatever
     * showAddress last set. A false result starts the address flow again. Registering the listener
     * on each call replaces the earlier listener for the same key.
     */
    override fun showCheckAddress(cityName: String, isSelfDelivery: Boolean) {
        val address = AddressFormatter.format(
            requireContext(),
            cityName,
            binding.tvAddressStreet.text.toString(),
        )
        CheckAddressModal.newInstance(
            address,
            binding.tvAddressNumber.text.toString(),
            isSelfDelivery,
        ).show(childFragmentManager, "CheckAddressModal")

        childFragmentManager.setFragmentResultListener(
            CheckAddressModal.REQUEST_KEY,
            this,
        ) { _, bundle ->
            if (!bundle.getBoolean(CheckAddressModal.RESULT_KEY)) {
                presenter.onAddressClick()
            }
        }
    }

    /**
     * Hiding the shimmer while the catalog is still empty waits until the category adapter
     * receives items; an observer then hides it and unregisters. Showing it, or hiding it with a
     * filled catalog, takes effect at once.
     */
    override fun showShimmer(show: Boolean) {
        val shimmerBinding = binding.shimmer
        if (!show && catalogAdapter.currentList.isEmpty()) {
            categoryAdapter.registerAdapterDataObserver(
                object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        shimmerBinding.root.isVisible = show
                        categoryAdapter.unregisterAdapterDataObserver(this)
                    }
                },
            )
        } else {
            shimmerBinding.root.isVisible = show
        }
    }

    /**
     * The start of a drag sets userScrolling. At that moment, with the header fully visible and
     * the offset at 0, it selects the start_to_steady transition. Every scroll event syncs the
     * category strip and collapses the header on downward deltas. Upward deltas expand it again
     * only during user scrolling.
     */
    fun getOnCatalogScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolling = true
                    if (binding.motionLayout.currentState == R.id.first_visible) {
                        expandHeaderAtTop(recyclerView.computeVerticalScrollOffset())
                    }
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                syncCategoryWithScroll(recyclerView.layoutManager)
                collapseHeaderOnScroll(dy)
                if (userScrolling) {
                    expandHeaderOnScrollUp(dy)
                }
            }
        }
    }

    override fun showNewUpdate() {
        val dialog = NewUpdateHomeDialog.newInstance("catalog_main")
        dialog.show(childFragmentManager, "NewUpdateHomeDialog")
        dialog.setOnDismissCallback { presenter.onDeliveryTimeDismissed() }
        // The flag is stored when the dialog is shown, not when it closes. A true result opens the
        // store page.
        appPreferences().setUpdateDialogShown()

        childFragmentManager.setFragmentResultListener(
            "NewUpdateHomeDialog.REQUEST_KEY",
            this,
        ) { _, bundle ->
            if (bundle.getBoolean("NewUpdateHomeDialog.RESULT_KEY")) {
                openStorePage()
            }
        }
    }

    fun openCartItemDialog(productId: Int) {
        // The class's canonical name is passed as the dialog's origin, with an empty string when
        // Java gives no canonical name.
        val canonicalName = HomeFragment::class.java.canonicalName
        CartItemDialog().apply {
            arguments = CartItemDialog.create(
                CartItemInfo(productId, null, true, null),
                canonicalName ?: "",
            )
        }.show(childFragmentManager, "CartItemDialog")
    }

    override fun showAddress(street: String, number: String) {
        binding.apply {
            // With a number, the street gets a trailing comma and the number shows in its own view
            // ("Main St," then "12"). An empty number hides that view and leaves the street bare.
            tvAddressStreet.text = if (number.isEmpty()) street else "$street,"
            tvAddressNumber.apply {
                isVisible = number.isNotEmpty()
                text = number
            }
        }
    }

    /**
     * Turns the adapter's logical direction into a sign for scrollToCenter, flipped for
     * right-to-left layouts. NEXT gives -1 left-to-right and 1 right-to-left, and PREVIOUS gives
     * the opposite.
     */
    fun getScrollDirection(direction: CategoryAdapter.Direction): Int {
        val layoutDirection = requireContext().resources.configuration.layoutDirection
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        return when (direction) {
            CategoryAdapter.Direction.NEXT -> if (isRtl) 1 else -1
            CategoryAdapter.Direction.PREVIOUS -> if (isRtl) -1 else 1
        }
    }

    fun setCatalogEmptyState(show: Boolean) {
        binding.layoutEmptyCatalog.root.isVisible = show
    }

    private fun openParentCart() {
        parentFragment?.withMainFragment { openCart() }
    }

    /**
     * While the cart button shows, the catalog's bottom padding becomes the button's height plus
     * its vertical margins, measured after layout, so the last items can scroll clear of it.
     * Example: 56 + 16 + 8 gives 80 px. When the button is hidden, the navigation-bar inset
     * padding is applied again.
     */
    private fun updateCartPadding(isCartButtonVisible: Boolean) {
        if (isCartButtonVisible) {
            binding.btnToCart.doOnLayout { button ->
                binding.rvCatalog.updatePadding(
                    bottom = button.height + button.marginBottom + button.marginTop,
                )
            }
        } else {
            binding.rvCatalog.applyInsetter {
                type(navigationBars = true) { padding() }
            }
        }
    }

    private fun navigateToOrder(orderId: Int) {
        globalRouter().navigateTo(
            Screens.orderDetails(orderId),
        )
    }

    fun showRatingDialog(orderId: Int, rating: Float) {
        RatingOrderRedesignFragment.newInstance(
            orderId,
            rating,
        ).show(childFragmentManager, "RatingOrderRedesign")
    }

    override fun showCategories(categories: List<CatalogContent.CategoryHeader>) {
        categoryAdapter.submitList(categories)
    }

    /**
     * Clears userScrolling first, so the scroll it causes neither re-syncs the strip nor
     * re-expands the header. A negative position stops after the analytics event. Otherwise the
     * header collapses fully, the selected chip is centred, and the catalog jumps to the category.
     */
    fun scrollToCategoryPosition(categoryId: Int) {
        analyticsTracker().trackClick(AnalyticsButton.CATALOG_CATEGORIES)
        userScrolling = false
        val position = catalogAdapter.findCategoryPosition(categoryId)
        if (position < 0) {
            return
        }
        if (binding.motionLayout.currentState != R.id.end) {
            binding.motionLayout.transitionToEnd()
        }

        val scrollDirection =
            getScrollDirection(categoryAdapter.scrollDirection)
        binding.rvCategory.scrollToCenter(categoryAdapter.selectedIndex, scrollDirection)
        binding.rvCatalog.scrollToAdapterPosition(position)
    }

    fun expandHeaderOnScrollUp(scrollY: Int) {
        with(binding.motionLayout) {
            // A negative delta means scrolling up. It brings back the header only from the steady
            // collapsed state.
            if (currentState == R.id.steady_non_visible && scrollY < 0) {
                transitionToState(R.id.first_visible)
            }
        }
    }

    fun openStorePage() {
        openAppUpdate(requireContext())
    }

    override fun updateMenuIcon(show: Boolean) {
        binding.btnMenu.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                when (show) {
                    true -> R.drawable.ic_catalog_new_burger_active
                    else -> R.drawable.ic_catalog_new_burger
                },
            ),
        )
    }

    /**
     * The button shows only when the cart has items, and its count is the sum of quantities: items
     * of 2 and 3 show 5. For home delivery, conditions are computed for the cart, one is picked by
     * the total, and it is turned into the minimum-amount hint. Other types get zero minimums.
     * Loading state is applied even for an empty cart. Visibility and catalog padding are updated
     * last.
     */
    override fun showCart(cart: Cart) {
        val cartButton = binding.btnToCart

        val visible = cart.items.isEmpty().not()

        cartButton.setLoading(cart.isLoading)
        if (visible) {
            cartButton.setCartItemCount(cart.items.sumOf { it.quantity }.toInt())
            cartButton.setTotalAmount(cart.totalPrice)
            if (cart.deliveryType == Delivery.DeliveryType.DELIVERY) {
                val conditions = deliveryCalculator.calculate(cart)
                val selectedCondition = deliveryCalculator.pick(conditions, cart.totalPrice)
                cartButton.setMinimumAmount(
                    deliveryCalculator
                        .minimumAmount(
                            requireContext(),
                            selectedCondition,
                            cart.totalPrice,
                        ),
                )
            } else {
                cartButton.setMinimum(0f, 0f)
            }
        }
        setCartButtonVisible(visible)
        updateCartPadding(visible)
    }

    override fun showDeliveryInfo(deliveryInfoHelper: DeliveryInfoHelper) {
        with(binding.tvDeliveryInfo) {
            // The delivery info line shows only while the current orders list is gone, matching
            // submitCurrentOrders.
            isVisible = binding.rvCurrentOrders.isGone

            text = deliveryInfoHelper.title(requireContext())

            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                this,
                deliveryInfoHelper.icon(requireContext()),
                null,
                null,
                null,
            )
        }
    }

    /**
     * A hidden model removes the card. A value that does not parse as an Int is formatted as 0.
     * Without a value the text is empty and the register prompt shows. Margins are recomputed
     * afterwards, because the card's visibility decides which width updateAddressMargins uses.
     */
    override fun showBonusesCard(model: BonusesModel) {
        binding.bonusesView.run {
            if (!model.visible) {
                gone()
            } else {
                text = if (model.hasValue) {
                    MoneyFormatter.format(
                        model.value.toIntOrNull() ?: 0,
                    )
                } else {
                    ""
                }
                showRegisterBonus = !model.hasValue
                show()
            }
        }
        updateAddressMargins()
    }

    fun showSearchDialog() {
        SearchDialog.newInstance()
            .show(childFragmentManager, "com.example.appTAG.SEARCH.DISH")
    }

    fun showSortDialog() {
        SortCatalogDialog
            .newInstance()
            .show(childFragmentManager, "com.example.appTAG.SORT.CATALOG")
    }

    fun openParentBonuses() {
        parentFragment?.withMainFragment { openBonusCard() }
    }
}
