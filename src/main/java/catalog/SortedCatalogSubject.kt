package catalog

import api.ProductApi
import io.reactivex.rxjava3.core.Observable
import model.CartProduct
import model.ProductSort

/**
 * The catalog in the order the user chose, with that order and the count of each product in the
 * cart; a new value on each change of any of the three.
 */
class SortedCatalogSubject(
    private val repository: ProductApi
) {

    fun observe(): Observable<Triple<List<CartProduct>, ProductSort, Map<Int, Int>>> =
        Observable.combineLatest(
            repository.observeCategories(),
            repository.observeSortType(),
            repository.observeItemCounts()
        ) { products: List<CartProduct>, sort: ProductSort, counts: Map<Int, Int> ->
            Triple(sort(products, sort), sort, counts)
        }

    private fun sort(products: List<CartProduct>, sort: ProductSort): List<CartProduct> =
        when (sort) {
            ProductSort.PRICE_ASC -> products.sortedBy { it.price }
            ProductSort.PRICE_DESC -> products.sortedByDescending { it.price }
            else -> products
        }
}
