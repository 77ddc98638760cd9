/*
 * Declares the catalogue contract. Categories and products are fetched per delivery type and
 * department key, both nullable. Tags, sort types, search and single products are fetched by id or
 * text. Categories, the current sort and per-item counts are also exposed as subjects. The counts
 * come as a BehaviorSubject, which hands each new subscriber the latest map.
 */
package api

import model.CartProduct
import model.Category
import model.Delivery
import model.Product
import model.ProductSort
import model.SearchResult
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ProductApi {

    fun getCategories(deliveryType: Delivery.DeliveryType?, departmentKey: String?): Single<List<CartProduct>>

    fun observeCategories(): Subject<List<CartProduct>>

    // Tag
    fun getTags(): Single<List<Category>>
    fun filterByTag(categoryId: Int, tagId: Int?): Completable

    // Sort
    fun getSortTypes(): Single<List<ProductSort>>

    // Products
    fun getProducts(deliveryType: Delivery.DeliveryType?, departmentKey: String?): Single<List<CartProduct>>
    fun getProduct(itemId: Int): Single<Product>
    fun getProductDetails(itemId: Int): Single<Product>

    fun searchProducts(search: String?): Single<SearchResult>

    /**
     * Counts are keyed by Int.
     */
    fun observeItemCounts(): BehaviorSubject<Map<Int, Int>>

    /**
     * The sort is read and written here as Singles and watched through observeSortType.
     */
    fun getSortType(): Single<ProductSort>
    fun setSortType(sort: ProductSort): Single<Boolean>
    fun observeSortType(): Subject<ProductSort>

}
