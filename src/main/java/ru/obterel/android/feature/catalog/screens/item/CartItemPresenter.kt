/*
 * Keeps the product card's state: chosen modifier ids and comment ids seeded from the
 * CartItemInfo, plus the latest cart from observeCartChanges. After the product loads, each
 * modifier tap edits the chosen set and redraws the card with its price and in-cart count
 * recomputed; addToCart checks the required groups, then adds the bare product or writes a cart
 * line with the modifiers and comments.
 */
package ru.obterel.android.feature.catalog.screens.item

import api.CartApi
import api.ProductApi
import cart.model.CartItemInfo
import io.reactivex.rxjava3.kotlin.subscribeBy
import model.Cart
import model.CartItem
import model.CatalogItemModel
import model.Product
import moxy.InjectViewState
import ru.obterel.android.presenter.BasePresenter
import io.reactivex.rxjava3.kotlin.addTo
import rx.applySchedulers
import rx.applySingleSchedulers
import javax.inject.Inject

/**
 * The product card: loads the product, keeps the chosen modifiers (one of a group of one choice, at
 * most its maximum of another) and comments, prices them in and puts one more of it into the cart.
 * A card opened for a cart position keeps that position's modifiers.
 */
@InjectViewState
class CartItemPresenter @Inject constructor(
    private val productApi: ProductApi,
    private val cartApi: CartApi,
) : BasePresenter<CartItemView>() {

    /**
     * Must be set before the first view attach reads it; CartItemDialog sets it in
     * providePresenter.
     */
    lateinit var info: CartItemInfo

    private var product: Product? = null
    private var model: CatalogItemModel? = null
    private var cart: Cart = Cart.empty()
    private val selected = mutableSetOf<Int>()
    private val comments = mutableSetOf<Int>()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        selected += info.modifiers.orEmpty().map { it.id }
        comments += info.comments.orEmpty()
        // Until the first emission, cart stays empty, so the in-cart count and the line matching
        // find nothing.
        cartApi.observeCartChanges()
            .applySchedulers()
            .subscribe({ cart = it }, {})
            .addTo(disposables)
        productApi.getProduct(info.itemId)
            .applySingleSchedulers()
            .doFinally { viewState.hideProgress() }
            .subscribeBy(onError = viewState::showError, onSuccess = ::showProduct)
            .addTo(disposables)
    }

    private fun showProduct(product: Product) {
        this.product = product
        showItem()
        viewState.showComments(product.attributes.map { it.copy(checked = it.id in comments) })
    }

    /** The product with its chosen modifiers, priced with them. */
    private fun showItem() {
        val product = product ?: return
        val modifiers = product.modifierGroups.flatMap { group ->
            group.modifierEntities.map {
                CatalogItemModel.Modifier(it.id, group.id, it.name, it.price, if (it.id in selected) 1 else 0)
            }
        }
        // Each chosen modifier is priced once: a 300 product with chosen modifiers of 50 and 20
        // shows 370. The count sums every cart line of this product, whatever its modifiers.
        val item = CatalogItemModel(
            product.id, product.name, product.description, product.imageUrl, product.weight,
            product.price + modifiers.filter { it.count > 0 }.sumOf { it.price },
            countInCart = cart.items.filter { it.id == product.id }.sumOf { it.quantity }.toInt(),
            modifiers = modifiers,
            tags = product.categoryEntries.mapNotNull { it.name },
        )
        model = item
        viewState.showCatalogItem(item)
    }

    /** A group of one choice swaps its choice; a group at its maximum takes no more. */
    fun onModifierClick(modifier: CatalogItemModel.Modifier) {
        if (!info.isMutableItem) return
        val group = product?.modifierGroups?.firstOrNull { it.id == modifier.groupId }
        val ids = group?.modifierEntities.orEmpty().map { it.id }
        // A successful remove means the tap unchecked a chosen modifier; only new choices pass
        // through the rules below.
        if (!selected.remove(modifier.id)) {
            when {
                group == null -> selected += modifier.id
                !group.isMultiple -> {
                    selected -= ids.toSet()
                    selected += modifier.id
                }
                // A maximum of zero or less means no limit; with a maximum of 2 and two already
                // chosen, a third tap adds nothing.
                group.maxCountModifier <= 0 || ids.count { it in selected } < group.maxCountModifier -> selected += modifier.id
            }
        }
        viewState.updateGroup(modifier.groupId ?: 0)
        showItem()
    }

    fun onCommentClick(commentId: Int) {
        if (!comments.remove(commentId)) comments += commentId
    }

    /** A required modifier group without a choice is marked instead. */
    fun addToCart() {
        val product = product ?: return
        val item = model ?: return
        // The first obligatory group with none of its modifiers chosen stops the add and gets
        // flagged.
        product.modifierGroups
            .firstOrNull { group -> group.isObligatory && group.modifierEntities.none { it.id in selected } }
            ?.let { return viewState.updateGroup(it.id, true) }
        val modifiers = item.modifiers.filter { it.id in selected }
            .map { CartItem.Modifier(it.id, 1.0, it.groupId, it.name) }
        // A line matches on product id and exactly the chosen modifier set; comments are not
        // compared.
        val line = cart.items.firstOrNull { line ->
            line.id == item.id && line.modifiers.map { it.id }.toSet() == selected
        }
        // With no modifiers and no comments, addItem adds one bare product; otherwise the matched
        // line goes back with its quantity one higher, or a new line of one is built at the card's
        // price, which already includes the modifiers.
        val request = if (modifiers.isEmpty() && comments.isEmpty()) cartApi.addItem(item.id) else cartApi.replaceItem(
            line?.copy(quantity = line.quantity + 1)
                ?: CartItem(item.id, item.name, item.imageUrl, 1.0, item.price, modifiers = modifiers),
            comments.toList()
        )
        request.applySingleSchedulers()
            .subscribeBy(onError = viewState::showError, onSuccess = viewState::showCart)
            .addTo(disposables)
    }
}
