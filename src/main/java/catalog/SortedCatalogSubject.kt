package catalog

import api.ProductApi
import io.reactivex.rxjava3.core.Observable
import model.CartProduct
import model.ProductSort
import javax.inject.Inject

/**
 * The catalog in the order the user chose, with that order and the count of each product in the
 * cart; a new value on each change of any of the three.
 */
class SortedCatalogSubject @Inject constructor(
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

    /** The products of each category by price or rating; the categories keep their order. */
    private fun sort(products: List<CartProduct>, sort: ProductSort): List<CartProduct> =
        products.map { group ->
            group.copy(
                options = when (sort) {
                    ProductSort.PRICE_ASC -> group.options.sortedBy { it.price }
                    ProductSort.PRICE_DESC -> group.options.sortedByDescending { it.price }
                    ProductSort.POPULAR -> group.options.sortedByDescending { it.rating }
                    ProductSort.DEFAULT -> group.options
                },
            )
        }
}
