/*
 * Tracks per-group option counts for a list of cart products and publishes rebuilt lists to
 * observers. The counts live in selectionsByGroup, keyed by group id and then option id, and are
 * seeded from the first non-empty list given to updateProducts. Increment, decrement and reset
 * change the counts, rebuild the last emitted products through buildProductsWithSelections, and
 * emit them through updateProducts. isCanAddExtra decides whether a product's options stay
 * enabled.
 */
package cart.store

import model.CartProduct

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ProductSelectionStore {

    private val productsSubject = BehaviorSubject.createDefault<List<CartProduct>>(emptyList())

    var products: List<CartProduct> = emptyList()
        private set


    private val selectionsByGroup: MutableMap<String, MutableMap<Int, Int>> = mutableMapOf()


    fun updateProducts(products: List<CartProduct>) {
        // Seeding runs only while the map is empty, so later lists keep the counts already changed
        // here.
        if (selectionsByGroup.isEmpty()) {
            initSelections(products)
        }
        emitProducts(products)
    }

    fun resetSelections() {
        // Every count is set to 0 but the keys are kept, so the options can still be adjusted.
        selectionsByGroup.forEach { (_, selections) ->
            selections.keys.forEach { selections[it] = 0 }
        }
        updateProducts(buildProductsWithSelections())
    }

    fun observeProducts(): Observable<List<CartProduct>> =
        productsSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun incrementSelection(groupId: String, productId: Int) {
        applySelectionChange(groupId, productId, changeCount = 1)
    }

    fun decrementSelection(groupId: String, productId: Int) {
        applySelectionChange(groupId, productId, changeCount = -1)
    }

    fun isCanAddExtra(product: CartProduct): Boolean {
        // Priced products are never limited. A free product needs its group total below maxCount,
        // and a null maxCount counts as 0; counts 1 and 2 with maxCount 4 give 3 < 4, so the
        // result is true.
        if (product.price > 0f) return true

        val selections = selectionsByGroup[product.groupId]
        val totalCount = selections?.values.orEmpty().sum()
        val maxCount = product.maxCount ?: 0
        return totalCount < maxCount
    }

    // ==========================================================================
    // Initialization
    // ==========================================================================

    private fun initSelections(products: List<CartProduct>) {
        products.forEach { product ->
            val groupId = product.groupId
            selectionsByGroup[groupId] = product.options
                .associate { option -> option.optionId to option.count }
                .toMutableMap()
        }
    }

    // ==========================================================================
    // State management
    // ==========================================================================

    private fun buildProductsWithSelections(): List<CartProduct> {
        return products.map { product ->
            val extraEnabled = isCanAddExtra(product)
            product.copy(
                options = product.options.map { option ->
                    val count = selectionsByGroup[product.groupId]?.get(option.optionId) ?: 0
                    option.copy(count = count, isEnabled = extraEnabled)
                }
            )
        }
    }

    private fun emitProducts(value: List<CartProduct>) {
        productsSubject.onNext(value)
        products = value
    }

    private fun applySelectionChange(groupId: String, productId: Int, changeCount: Int) {
        // Unknown groups or options are ignored, and a count never drops below 0. No upper limit
        // is checked here.
        val selections = selectionsByGroup[groupId] ?: return
        val current = selections[productId] ?: return
        val next = current + changeCount

        if (next < 0) return

        selections[productId] = next
        updateProducts(buildProductsWithSelections())
    }
}
