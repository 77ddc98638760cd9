/*
 * Carries out the catalog calls through CatalogService: menu pages, single items, search and the
 * search history. Search and addSearchQuery share one service call and differ only in the limit
 * and width they pass.
 */
package remote

import app.api.CatalogApi
import kh.AdditionalSale
import kh.CatalogItem
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kh.CatalogPage
import rh.RemoveHistoryRequest
import ru.obterel.android.network.service.CatalogService
import uh.SearchHistoryResponse
import javax.inject.Inject

/**
 * [CatalogApi] over the menu/ calls of [CatalogService].
 */
class CatalogRemoteDataSource @Inject constructor(
    private val service: CatalogService
) : CatalogApi {

    /**
     * cityID may be null and is passed on as given, together with the screen width.
     */
    override fun getCatalog(cityID: Int?, screenWidth: Int): Single<CatalogPage> =
        service.getCatalog(cityID, screenWidth)

    /**
     * Only the sales list of the answer is kept.
     */
    override fun additionalSales(): Single<List<AdditionalSale>> =
        service.additionalSales().map { it.sales }

    /**
     * The limit argument is null here, whereas addSearchQuery passes 0.
     */
    override fun searchCatalog(query: String, screenWidth: Int): Single<CatalogPage> =
        service.searchCatalogItems(query, null, screenWidth)

    /**
     * The server keeps each search it is asked for in the user's search history; nothing is
     * listed back (limit 0).
     */
    override fun addSearchQuery(query: String): Completable =
        service.searchCatalogItems(query, 0, 0).ignoreElement()

    /**
     * Takes the same city and width arguments as getCatalog, plus the item id.
     */
    override fun getCatalogItem(itemId: Int, cityID: Int?, screenWidth: Int): Single<CatalogItem> =
        service.getCatalogItem(itemId, cityID, screenWidth)

    override fun getSearchHistory(): Single<SearchHistoryResponse> = service.getSearchHistory()

    /**
     * Removes one query from the history. The answer body is dropped.
     */
    override fun removeSearchQuery(query: String): Completable =
        service.removeUserHistory(RemoveHistoryRequest(query)).ignoreElement()
}
