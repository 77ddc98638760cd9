/*
 * Keeps the additional-product selections in a ProductSelectionStore and mirrors each change to
 * the dialog. On first attach it subscribes to the store, then loads the cart from the API into
 * it. increment, decrement and reset change the store, and each emission with products recomputes
 * the items, price and confirm state. submitAdditional turns all options into an id to count map,
 * sends it through the use case and toggles loading around the call.
 */
package ru.obterel.android.feature.cart.delivery.dialog.additional

import api.CartApi
import callback.ResultCallback
import cartadditional.CartAdditionalView
import model.Cart
import io.reactivex.rxjava3.kotlin.subscribeBy
import model.CartProduct
import model.ProductOption
import moxy.InjectViewState
import ru.obterel.android.presenter.BasePresenter
import io.reactivex.rxjava3.kotlin.addTo
import cart.store.ProductSelectionStore
import usecase.SetAdditionalItemsUseCase
import rx.applySingleSchedulers
import javax.inject.Inject

@InjectViewState
class CartDeliveryAdditionalPresenter @Inject constructor(
    private val repository: CartApi,
    private val setAdditionalItemsUseCase: SetAdditionalItemsUseCase,
) : BasePresenter<CartAdditionalView>() {

    /**
     * Owned by this presenter and created on first access.
     */
    private val store by lazy { ProductSelectionStore() }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The subscription exists before loadCart runs, so products placed in the store from the
        // cart reach the view through it.
        observeProducts()
        loadCart()
    }

    fun calculatePrice(products: List<CartProduct>): Float {
        var total = 0F
        products.forEach { product ->
            // цена товара всегда умножается на кол-во дополнительных опций
            val count = product.options.sumOf { option -> option.count }
            // With option counts 2 and 1, count is 3. With includedCount 1, toPay is 2, and at
            // price 50 that adds 100. A null includedCount counts as 0. When included covers
            // everything, nothing is added.
            val toPay = count - (product.includedCount ?: 0)
            if (toPay > 0) {
                total += toPay * product.price
            }
        }
        return total
    }

    private fun hasSelections(products: List<CartProduct>): Boolean {
        return products.any { product -> product.options.any { option -> option.count > 0 } }
    }

    fun reset() {
        store.resetSelections()
    }

    fun decrement(groupID: String, productID: Int) {
        store.decrementSelection(groupID, productID)
    }

    fun increment(groupID: String, productID: Int) {
        store.incrementSelection(groupID, productID)
    }

    private fun loadCart() {
        // On success the store's products are replaced with the cart's additional products. On
        // failure the error is only shown.
        repository.refreshCart(null)
            .applySingleSchedulers()
            .subscribeBy(
                onError = { error: Throwable ->
                    viewState.showError(error)
                },
                onSuccess = { cart: Cart ->
                    store.updateProducts(cart.additionalProducts)
                }
            )
            .addTo(disposables)
    }

    private fun observeProducts() {
        store.observeProducts()
            .subscribe { products ->
                if (products.isNotEmpty()) {
                    viewState.showItems(products)
                    viewState.showTotalPrice(calculatePrice(products = products))
                    viewState.setConfirmEnabled(hasSelections(products = products))
                }
            }
            .addTo(disposables)
    }

    fun submitAdditional() {
        // Gathers the options of every product, including those with a count of 0.
        val additional = store.products
            .flatMapTo(ArrayList<ProductOption>()) { it.options }
        viewState.setLoading(true)
        setAdditionalItemsUseCase.execute(
            object : ResultCallback<Cart>() {
                override fun onSuccess(result: Cart) {
                    viewState.setLoading(false)
                    viewState.closeWithResult()
                }
                override fun onError(e: Throwable) {
                    viewState.setLoading(false)
                    viewState.showError(e)
                }
            },
            additional.associate { option -> option.id to option.count }
        )
    }
}
