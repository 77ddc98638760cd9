/*
 * Assembles what the home screen needs on first show: promo banners and settings, each fetched
 * once and then served from an in-memory cache, plus the first combined snapshot of the sorted
 * catalog and the cart. load zips the three Singles, so a result arrives only when all three
 * succeed and the whole load fails if any one fails. Work is subscribed on the io scheduler, and
 * no hop to the main thread is applied here.
 */
package app.core
import javax.inject.Inject
import javax.inject.Named

import model.Cart
import model.CartProduct
import model.ProductSort
import model.PromoPage
import settings.AppSettings
import cart.CartSubject
import catalog.SortedCatalogSubject
import onboarding.GetSettingsUseCase
import home.CatalogWithCart
import home.HomeInitialData
import stories.GetStoriesUseCase
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetInitialDataForHomeInteractor @Inject constructor(
    private val sortedCatalogSubject: SortedCatalogSubject,
    private val cartSubject: CartSubject,
    private val getStoriesUseCase: GetStoriesUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    @Named("io") private val executionScheduler: Scheduler
) {

    /**
     * A null value means the key has not been loaded yet; entries are written from doOnSuccess on
     * the io scheduler and are kept for the life of the interactor.
     */
    private val cache = mutableMapOf<String, Any?>(
        "BANNERS" to null,
        "SETTINGS" to null
    )

    fun load(): Single<HomeInitialData> {
        val storiesObservable = loadDataIfNeeded("BANNERS") { getStoriesUseCase.buildSingle(null) }
        val settingsObservable = loadDataIfNeeded("SETTINGS") { getSettingsUseCase.buildSingle(false) }
        val catalogWithCartObservable = observeCatalogAndCart()
            .firstOrError()
            .subscribeOn(executionScheduler)

        return Single.zip(
            storiesObservable,
            settingsObservable,
            catalogWithCartObservable
        ) { banners: PromoPage, settings: AppSettings, catalogAndCart: CatalogWithCart ->
            HomeInitialData(banners, settings, catalogAndCart)
        }
            .subscribeOn(executionScheduler)
    }

    // Returns the cached value for the key, or fetches it and caches the result
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> loadDataIfNeeded(
        type: String,
        fetcher: () -> Single<T>
    ): Single<T> {
        // The cache is checked when load builds the Single, not at subscription, so a second load
        // started before the first fetch succeeds fetches again.
        return if (cache[type] == null) {
            fetcher.invoke()
                .doOnSuccess { cache[type] = it }
                .subscribeOn(executionScheduler)
        } else {
            Single.just(cache[type] as T)
        }
    }

    private fun observeCatalogAndCart(): Observable<CatalogWithCart> {
        // Emits only once both subjects have emitted, then on every later emission of either; the
        // sort order in the triple is dropped, and load keeps only the first pair.
        return Observable.combineLatest(
            sortedCatalogSubject.observe(),
            cartSubject.observe()
        ) { (products, _, counts): Triple<List<CartProduct>, ProductSort, Map<Int, Int>>, cart: Cart ->
            CatalogWithCart(products, counts, cart)
        }
    }
}
