/*
 * Keeps the last catalog page loaded for the cart's city and derives from it the category list
 * that observers of categoriesSubject see: the full list after getProducts, a narrowed one after
 * filterByTag. Catalog loads go to the server only from getProducts, which getCategories calls
 * when nothing is stored. Item counts follow the cart through a subscription made in the
 * constructor, and the sort choice lives in a subject that starts at DEFAULT.
 */
package app.cart

import android.content.res.Resources
import api.CartApi
import api.ProductApi
import app.api.CatalogApi
import app.mapping.CatalogEntityMapper
import catalog.CatalogMapper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kh.CatalogPage
import model.CartProduct
import model.Category
import model.Delivery
import model.Product
import model.ProductSort
import model.SearchResult
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import ru.obterel.android.data.cache.AppCache
import javax.inject.Inject

/**
 * Реализация [ProductApi]: каталог города корзины по категориям, товары, поиск, сортировка и
 * количество каждого товара в корзине.
 */
class ProductRepository @Inject constructor(
    private val cache: AppCache,
    private val catalogRemoteDataSource: CatalogApi,
    private val catalogMapper: CatalogMapper,
    private val catalogEntityMapper: CatalogEntityMapper,
    cartRepository: CartApi,
) : ProductApi {

    /**
     * Set only by getProducts, and read by getCategories, filterByTag and getProduct; filtering
     * copies the page instead of changing it, so successive filters do not stack.
     */
    private var catalog: CatalogPage? = null

    private val categoriesSubject = BehaviorSubject.create<List<CartProduct>>()
    /**
     * Maps a product id to its total quantity in the cart, and holds no value until the cart first
     * emits.
     */
    private val itemCounts = BehaviorSubject.create<Map<Int, Int>>()
    private val sortType = BehaviorSubject.createDefault(ProductSort.DEFAULT)

    /**
     * Two cart lines with id 5 and quantities 1 and 2 give {5: 3}. The subscription lasts as long
     * as the repository, and with an empty error handler a cart error ends the updates without a
     * trace.
     */
    init {
        // Количество каждого товара следует за корзиной.
        cartRepository.observeCartChanges().subscribe({ cart ->
            itemCounts.onNext(
                cart.items.groupBy { it.id }.mapValues { (_, items) -> items.sumOf { it.quantity }.toInt() }
            )
        }, {})
    }

    /**
     * Read from the system display metrics on each call, so the width sent to the server follows
     * the current screen.
     */
    private val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    /** The cart's city; none (the cache keeps 0) before one is chosen, and the whole menu comes. */
    private val cityId: Int?
        get() = cache.cityId.takeIf { it != 0 }

    /**
     * Сохраненный каталог, а если его нет — загруженный.
     */
    override fun getCategories(deliveryType: Delivery.DeliveryType?, departmentKey: String?): Single<List<CartProduct>> =
        catalog?.let { Single.just(toCategories(it)) } ?: getProducts(deliveryType, departmentKey)

    override fun observeCategories(): Subject<List<CartProduct>> = categoriesSubject

    /**
     * Дополнительные продажи, каждая своей категорией.
     */
    override fun getTags(): Single<List<Category>> =
        catalogRemoteDataSource.additionalSales()
            .map { catalogEntityMapper.mapCategories(it) }

    /**
     * Оставляет в категории [categoryId] только товары с тегом [tagId]; без тега — все.
     */
    override fun filterByTag(categoryId: Int, tagId: Int?): Completable =
        Completable.fromAction {
            // With no catalog loaded, the call completes without emitting anything.
            val page = catalog ?: return@fromAction
            // An item stays when no tag is given, when its catalogItemTags are null or lack
            // categoryId, or when its categoryTagIds hold tagId. With categoryId 3 and tagId 7, an
            // item whose catalogItemTags contain 3 but whose categoryTagIds lack 7 is dropped.
            val items = page.items.orEmpty().filter { item ->
                tagId == null || item.catalogItemTags?.contains(categoryId) != true ||
                    item.categoryTagIds?.contains(tagId) == true
            }
            categoriesSubject.onNext(toCategories(page.copy(items = items)))
        }

    override fun getSortTypes(): Single<List<ProductSort>> = Single.just(ProductSort.entries)

    /**
     * Загружает каталог города корзины и сообщает его наблюдателям категорий.
     */
    override fun getProducts(deliveryType: Delivery.DeliveryType?, departmentKey: String?): Single<List<CartProduct>> =
        catalogRemoteDataSource.getCatalog(cityId, screenWidth)
            .doOnSuccess { catalog = it }
            .map { toCategories(it) }
            .doOnSuccess { categoriesSubject.onNext(it) }

    /**
     * Categories come from the stored catalog, or an empty list when none has loaded yet.
     */
    override fun getProduct(itemId: Int): Single<Product> =
        catalogRemoteDataSource.getCatalogItem(itemId, cityId, screenWidth)
            .map { catalogEntityMapper.mapProduct(it, catalog?.categories.orEmpty()) }

    override fun getProductDetails(itemId: Int): Single<Product> = getProduct(itemId)

    /**
     * A null query is sent as an empty string but stays null in the SearchResult, and products are
     * mapped against the search page's own categories, not the stored catalog.
     */
    override fun searchProducts(search: String?): Single<SearchResult> =
        catalogRemoteDataSource.searchCatalog(search.orEmpty(), screenWidth)
            .map { page ->
                SearchResult(
                    query = search,
                    products = page.items.orEmpty().map {
                        catalogEntityMapper.mapProduct(it, page.categories.orEmpty())
                    },
                )
            }

    override fun observeItemCounts(): BehaviorSubject<Map<Int, Int>> = itemCounts

    override fun getSortType(): Single<ProductSort> = Single.just(sortType.value ?: ProductSort.DEFAULT)

    /**
     * Emits to sortType when subscribed, and always returns true.
     */
    override fun setSortType(sort: ProductSort): Single<Boolean> =
        Single.fromCallable {
            sortType.onNext(sort)
            true
        }

    override fun observeSortType(): Subject<ProductSort> = sortType

    private fun toCategories(page: CatalogPage): List<CartProduct> =
        catalogMapper.toCartProducts(page.items, page.categories.orEmpty())
}
