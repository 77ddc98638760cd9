package ru.obterel.android.feature.cart.delivery

import api.CartApi
import app.api.CatalogApi
import domain.CartProductGroup
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.subscribeBy
import kh.AdditionalSale
import model.Cart
import model.CartItem
import model.CatalogItemModel
import modifiers.SelectedModifier
import moxy.InjectViewState
import com.github.terrakok.cicerone.Router
import presentation.CartDeliveryView
import ru.obterel.android.Events
import ru.obterel.android.Screens
import ru.obterel.android.presenter.BasePresenter
import io.reactivex.rxjava3.kotlin.addTo
import rx.applySchedulers
import rx.applySingleSchedulers
import javax.inject.Inject

/**
 * The cart screen: shows the cart as the repository keeps it, changes counts, offers the additional
 * sales of menu/recommendedProducts and leads to checkout.
 */
@InjectViewState
class CartDeliveryPresenter @Inject constructor(
    private val cartApi: CartApi,
    private val catalogApi: CatalogApi,
    private val router: Router,
) : BasePresenter<CartDeliveryView>() {

    private var cart: Cart = Cart.empty()
    private var sales: List<AdditionalSale> = emptyList()

    /** Set once the user has seen the additional products, so checkout doesn't offer them again. */
    private var isAdditionalOffered = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        cartApi.observeCartChanges()
            .applySchedulers()
            .subscribe({ cart ->
                showCart(cart)
                // An empty cart shows its empty state and leaves the screen
                viewState.showEmptyCart(cart.items.isEmpty())
            }) { viewState.showLoading(false) }
            .addTo(disposables)
        catalogApi.additionalSales()
            .applySingleSchedulers()
            .subscribeBy(onError = {}, onSuccess = { sales = it; showCart(cart) })
            .addTo(disposables)
        change(cartApi.refreshCart(null))
        // The stop-list popup's "back to catalog" leaves the cart for the menu
        Events.events.filter { it is Events.Event.BackToCatalog }
            .subscribe { viewState.openCatalog() }
            .addTo(disposables)
    }

    private fun showCart(cart: Cart) {
        this.cart = cart
        viewState.showCart(cart)
        viewState.updateCartItems(
            if (cart.items.isEmpty()) emptyList() else cart.items + EMPTY_ROW,
            null
        )
        viewState.showAdditionalProducts(productGroups(cart))
        val inCart = cart.items.map { it.id }.toSet()
        viewState.showRecommendedProducts(
            sales.flatMap { it.products }
                .distinctBy { it.id }
                .filter { it.id !in inCart }
                .map { CatalogItemModel(it.id, it.name, it.description, it.imageUrl, it.weight, it.price) }
        )
    }

    /** The additional products the cart offers, with what is chosen of each group; its free ones are the discount. */
    private fun productGroups(cart: Cart): List<CartProductGroup> = cart.additionalProducts.map { group ->
        val chosen = group.options.filter { it.count > 0 }
        CartProductGroup(
            name = group.title.orEmpty(),
            items = chosen.map { CartProductGroup.Item(it.id, it.count) },
            discount = (minOf(chosen.sumOf { it.count }, group.includedCount ?: 0) * group.price).toInt(),
        )
    }

    private fun change(request: Single<Cart>, onSuccess: (Cart) -> Unit = {}) {
        viewState.showLoading(true)
        request.applySingleSchedulers()
            .doFinally { viewState.showLoading(false) }
            .subscribeBy(
                onError = { error ->
                    viewState.showError(error)
                    // Puts back a row that was swiped away
                    showCart(cart)
                },
                onSuccess = { showCart(it); onSuccess(it) }
            )
            .addTo(disposables)
    }

    private fun findItem(itemId: Int, mods: List<SelectedModifier>): CartItem? = cart.items.firstOrNull { item ->
        item.id == itemId && item.modifiers.map { it.id }.toSet() == mods.map { it.id }.toSet()
    }

    fun increaseItem(itemId: Int, mods: List<SelectedModifier>) {
        val item = findItem(itemId, mods) ?: return change(cartApi.addItem(itemId))
        change(cartApi.replaceItem(item.copy(quantity = item.quantity + 1), null))
    }

    /** Takes one piece off; the last one takes the position out. */
    fun decreaseItem(itemId: Int, mods: List<SelectedModifier>) {
        val item = findItem(itemId, mods) ?: return
        change(cartApi.replaceItem(item.copy(quantity = item.quantity - 1), null))
    }

    fun removeItem(item: CartItem) {
        change(cartApi.removeItems(listOfNotNull(item.cartItemId)))
    }

    fun onDeliveryTermsClick() {
        viewState.showDeliveryTermsDialog(cart)
    }

    fun addRecommendedProduct(product: CatalogItemModel) {
        change(cartApi.addItem(product.id)) { viewState.removeRecommendedProductById(product.id) }
    }

    fun removeRecommendedProduct(product: CatalogItemModel) {
        change(cartApi.removeItems(cart.items.filter { it.id == product.id }.mapNotNull { it.cartItemId }))
    }

    fun hasAdditionalProducts(items: List<CartProductGroup>): Boolean = items.any { it.items.isNotEmpty() }

    fun onClearCartClick() {
        viewState.showClearCartDialog()
    }

    fun onClearCartConfirmed() {
        change(cartApi.removeItems(cart.items.mapNotNull { it.cartItemId }))
    }

    fun onAdditionalClick() {
        isAdditionalOffered = true
    }

    fun onAdditionalProductsAdded() {
        change(cartApi.refreshCart(null)) { router.navigateTo(Screens.checkout()) }
    }

    /**
     * Positions that can't be made and ingredient changes not agreed to are settled first; additional
     * products the cart holds none of are offered once before checkout.
     */
    fun onCheckoutClick() {
        val groups = productGroups(cart)
        when {
            !cart.stopList.isNullOrEmpty() || cart.restrictions.orEmpty().any { !it.isHandled } -> viewState.showStopListDialog()
            !isAdditionalOffered && groups.isNotEmpty() && !hasAdditionalProducts(groups) -> {
                isAdditionalOffered = true
                viewState.showAdditionalDialogWithResult()
            }
            else -> router.navigateTo(Screens.checkout())
        }
    }

    private companion object {
        /** The blank row under the last position, so it can scroll clear of the checkout button. */
        val EMPTY_ROW = adapters.EmptyDelegate.Empty
    }
}
