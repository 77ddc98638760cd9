package ru.obterel.android.feature.catalog.screens.home

import android.content.Context
import api.CartApi
import api.CityApi
import api.OrderApi
import api.ProductApi
import api.UserApi
import app.core.GetInitialDataForHomeInteractor
import app.modal.DeliveryTimeModal
import catalog.BonusesModel
import catalog.CatalogContent
import catalog.SortedCatalogSubject
import catalog.UpdateCatalogUseCase
import deliveryinfo.DeliveryInfoHelper
import home.HomeInitialData
import homeview.HomeView
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import menu.CartMenu
import model.Cart
import model.CartProduct
import model.Delivery
import model.Order
import model.StopListStrategy
import models.OrderRatingInfo
import models.Story
import moxy.InjectViewState
import ru.obterel.android.data.cache.AppCache
import ru.obterel.android.R
import ru.obterel.android.feature.user_year_review.flow.UserBrivoNoFragment
import ru.obterel.android.presenter.BasePresenter
import usecase.CartByDateUseCase
import utils.DateFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Named

/**
 * The home catalog: loads the catalog, the cart, stories, settings, the user's address and bonuses,
 * the current order and the order waiting for a rating, and keeps the catalog and the cart button
 * in step with the cart.
 */
@InjectViewState
class HomePresenter @Inject constructor(
    private val context: Context,
    private val updateCatalogUseCase: UpdateCatalogUseCase,
    private val getInitialDataForHomeInteractor: GetInitialDataForHomeInteractor,
    private val sortedCatalogSubject: SortedCatalogSubject,
    private val productApi: ProductApi,
    private val cartApi: CartApi,
    private val cartByDateUseCase: CartByDateUseCase,
    private val orderApi: OrderApi,
    private val cityApi: CityApi,
    private val userApi: UserApi,
    private val cache: AppCache,
    @Named("io") private val ioScheduler: Scheduler,
    @Named("main") private val mainScheduler: Scheduler,
) : BasePresenter<HomeView>() {

    private var categoryId: Int? = null
    private var productId: Int? = null
    private var cart: Cart = Cart.empty()
    private var cityName: String = ""
    private var stories: List<Story> = emptyList()

    /** Whether the year review leads the stories, as HomeFragment shows them. */
    private var hasReview = false
    private var catalogSubscription: Disposable? = null

    /** False while the address dialog is open, so a second tap opens nothing. */
    private var isAddressDialogAvailable = true

    /** The first address tap asks the user to check the address; the next ones let them change it. */
    private var isAddressChecked = false

    private var isDeliveryTimeShown = false

    private var isFirstLoad = true

    private var isAttachedBefore = false

    /** The time chosen for the order; null is as soon as possible. */
    private var deliveryDate: Date? = null

    /** Int.MIN_VALUE means no category or product to open. */
    fun initialize(categoryId: Int, productId: Int) {
        this.categoryId = categoryId.takeIf { it != Int.MIN_VALUE }
        this.productId = productId.takeIf { it != Int.MIN_VALUE }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        disposables.add(
            cartApi.observeCartChanges()
                .observeOn(mainScheduler)
                .subscribe({ showCart(it) }, {}),
        )
        refreshCatalog()
        loadHeader()
        loadOrders()
    }

    /** Back on the screen (from the map, the city choice or an order), the header and the orders are loaded anew. */
    override fun attachView(view: HomeView) {
        super.attachView(view)
        if (isAttachedBefore) {
            loadHeader()
            loadOrders()
        }
        isAttachedBefore = true
    }

    fun refreshCatalog() {
        viewState.showShimmer(true)
        viewState.showError(null)
        disposables.add(
            updateCatalogUseCase.buildSingle(null)
                .flatMap { cartApi.refreshCart(false) }
                .flatMap { getInitialDataForHomeInteractor.load() }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(::showInitialData) { error ->
                    viewState.showShimmer(false)
                    viewState.showError(error)
                },
        )
    }

    private fun showInitialData(data: HomeInitialData) {
        stories = data.banners.items.map { Story(it.id, it.imageUrl, it.title.orEmpty()) }
        disposables.add(
            userApi.getUserBrivoNo()
                .map { (it.ordersCount ?: 0) > 0 }
                .onErrorReturnItem(false)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe { hasReview ->
                    this.hasReview = hasReview
                    viewState.showStories(stories, hasReview)
                },
        )
        // The bonuses banner and the update prompt come with the first load only.
        if (isFirstLoad) {
            isFirstLoad = false
            data.settings.bonusSystem?.takeIf { it.isEnabled && !cache.isBonusesBannerShown() }?.let { bonuses ->
                viewState.showBonuses(bonuses.percent, bonuses.welcomeMileBonus ?: 0)
            }
            val version = data.settings.version
            if (version != null && version != appVersion()) viewState.showNewUpdate()
        }
        showCart(data.catalogAndCart.cart)
        observeCatalog()
    }

    /** The catalog follows its sort order, the filters and the counts in the cart. */
    private fun observeCatalog() {
        catalogSubscription?.dispose()
        catalogSubscription = sortedCatalogSubject.observe()
            .observeOn(mainScheduler)
            .subscribe({ (products, _, counts) ->
                val menus = toMenus(products, counts)
                viewState.showCategories(menus.map { it.header })
                viewState.showCatalog(menus)
                viewState.showShimmer(false)
                if (categoryId != null || productId != null) {
                    viewState.scrollToProduct(categoryId, productId)
                    categoryId = null
                    productId = null
                }
            }, { viewState.showError(it) })
            .also { disposables.add(it) }
    }

    private fun toMenus(products: List<CartProduct>, counts: Map<Int, Int>): List<CartMenu> =
        products.mapIndexed { index, group ->
            val id = group.groupId.toIntOrNull() ?: -(index + 1)
            CartMenu(
                header = CatalogContent.CategoryHeader(id, group.title.orEmpty()),
                tags = emptyList(),
                // A product that can't be ordered now is not offered
                items = group.options.filter { it.isEnabled }.map { option ->
                    val discount = option.discount?.takeIf { it > 0 }
                    CatalogContent.CatalogItem(
                        id = option.id,
                        sectionId = id,
                        title = option.name,
                        imageUrl = option.image,
                        price = option.price,
                        // The full price, struck through beside the price paid
                        discountPrice = discount?.let { (option.price + it).toFloat() },
                        hasModifiers = option.hasModifiers,
                        countAndWeight = option.weight,
                        selfDiscountPercent = null,
                        cartCount = counts[option.id] ?: 0,
                        rating = option.rating,
                        showDiscountBadge = discount != null,
                    )
                },
                banner = null,
            )
        }

    private fun showCart(cart: Cart) {
        this.cart = cart
        viewState.showCart(cart)
        viewState.showDeliveryInfo(DeliveryInfoHelper(cart.deliveryType, cache.deliveryTime))
        showAddress()
    }

    /** The cart's delivery address; without one (pickup, or nothing chosen yet), the city. */
    private fun showAddress() {
        val street = cart.address?.street
        if (street != null) viewState.showAddress(street, cart.address?.house.orEmpty()) else viewState.showAddress(cityName, "")
    }

    /** The city for the address line, and the bonus card: the balance for a user, an invitation for a guest. */
    private fun loadHeader() {
        disposables.add(
            cityApi.getCurrentCity().onErrorReturnItem("")
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({ city ->
                    cityName = city
                    showAddress()
                }, {}),
        )
        disposables.add(
            (if (cache.isAuthorized()) userApi.getCurrentUser().map { it.bonusPoints ?: -1 } else Single.just(-1))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({ points ->
                    val hasValue = points >= 0
                    viewState.showBonusesCard(BonusesModel(true, hasValue, if (hasValue) points.toString() else ""))
                }, {}),
        )
    }

    /** The current order above the catalog, and the last order waiting for a rating. */
    private fun loadOrders() {
        disposables.add(
            orderApi.getCurrentOrder().map { listOf(it) }.onErrorReturnItem(emptyList())
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe { orders -> viewState.submitCurrentOrders(orders) },
        )
        disposables.add(
            orderApi.getScoreOrderInfo()
                .filter { it.orderId != null }
                .flatMapSingle { orderApi.getOrderDetails(it.orderId!!, false, false) }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({ order -> viewState.showOrderRating(toRatingInfo(order)) }, {}),
        )
    }

    private fun toRatingInfo(order: Order) = OrderRatingInfo(
        orderId = order.id,
        number = order.number ?: order.id.toString(),
        date = parseDate(order.date),
        photos = order.items.mapNotNull { it.image },
    )

    private fun parseDate(date: String?): Date =
        DATE_PATTERNS.firstNotNullOfOrNull { pattern ->
            date?.let { runCatching { SimpleDateFormat(pattern, Locale.US).parse(it) }.getOrNull() }
        } ?: Date()

    private fun appVersion(): String? =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull()

    fun onAddItem(item: CatalogContent.CatalogItem) = changeCart(cartApi.addItem(item.id))

    /** Takes one piece of the product off its position in the cart. */
    fun onRemoveItem(item: CatalogContent.CatalogItem) {
        val line = cart.items.lastOrNull { it.id == item.id } ?: return
        changeCart(cartApi.replaceItem(line.copy(quantity = line.quantity - 1), null))
    }

    /** The new cart comes through observeCartChanges; the button shows loading meanwhile. */
    private fun changeCart(request: Single<Cart>) {
        viewState.showCart(cart.copy(isLoading = true))
        disposables.add(
            request.subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({}, { error ->
                    viewState.showCart(cart)
                    viewState.showError(error)
                }),
        )
    }

    fun onSubcategoryClick(categoryId: Int, subcategoryId: Int?) {
        disposables.add(
            productApi.filterByTag(categoryId, subcategoryId)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({}, { viewState.showError(it) }),
        )
    }

    fun onStoryClick(storyId: Int) {
        val ids = stories.map { it.id }
        viewState.openStories(storyId, (if (hasReview) listOf(UserBrivoNoFragment.reviewStoryId()) + ids else ids).toIntArray())
    }

    fun onAddressClick() {
        val type = cart.deliveryType?.takeIf { it != Delivery.DeliveryType.UNDEFINED }
        when {
            type == null -> viewState.showDeliveryType(null)
            !isAddressDialogAvailable -> Unit
            !isAddressChecked -> {
                isAddressChecked = true
                viewState.showCheckAddress(cityName, type != Delivery.DeliveryType.DELIVERY)
            }
            else -> viewState.showSelectAddressDialog(type)
        }
    }

    fun setAddressDialogOpen(isOpen: Boolean) {
        isAddressDialogAvailable = !isOpen
    }

    fun onDeliveryInfoClick() {
        if (isDeliveryTimeShown) return
        isDeliveryTimeShown = true
        viewState.showDeliveryTime(
            cart.deliveryType ?: Delivery.DeliveryType.DELIVERY,
            Delivery.DeliveryType.entries - Delivery.DeliveryType.UNDEFINED,
            deliveryDate,
            Date(),
            null,
            cart.timeZone,
        )
    }

    /** As soon as possible clears the chosen time; another time is picked from the times to come. */
    fun onDeliveryTimeSelected(type: DeliveryTimeModal.TimeType) {
        isDeliveryTimeShown = false
        when (type) {
            DeliveryTimeModal.TimeType.ASAP -> onDeliveryTimeChosen(null)
            DeliveryTimeModal.TimeType.ANY_ANOTHER -> viewState.showTimePicker(deliveryDate, cart.timeZone)
        }
    }

    /** Sends the time with the cart (null: as soon as possible); the header shows it once the server takes it. */
    fun onDeliveryTimeChosen(date: Date?) {
        val zone = cart.timeZone
        disposables.add(
            cartByDateUseCase.buildSingle(CartByDateUseCase.Params(date, StopListStrategy.CHECK))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    deliveryDate = date
                    cache.deliveryTime = date?.let {
                        context.getString(
                            R.string.choose_date_and_time,
                            DateFormatter.format(DateFormatter.Format.DATE_DAY_FULL_MONTH, it, zone),
                            DateFormatter.format(DateFormatter.Format.TIME_24H, it, zone),
                        )
                    }
                    viewState.showDeliveryInfo(DeliveryInfoHelper(cart.deliveryType, cache.deliveryTime))
                }, { viewState.showError(it) }),
        )
    }

    fun onDeliveryTimeDismissed() {
        isDeliveryTimeShown = false
    }

    private companion object {
        val DATE_PATTERNS = listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
    }
}
