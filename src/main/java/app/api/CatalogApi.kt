/*
 * Declares catalog browsing, single-item lookup and search-history calls as RxJava Single or
 * Completable.
 */
package app.api

import kh.AdditionalSale
import kh.CatalogItem
import kh.CatalogPage
import uh.SearchHistoryResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface CatalogApi {
  /**
   * screenWidth is passed to catalog, search and item calls alike.
   */
  fun getCatalog(cityID: Int?, screenWidth: Int): Single<CatalogPage>
  fun additionalSales(): Single<List<AdditionalSale>>
  fun searchCatalog(query: String, screenWidth: Int): Single<CatalogPage>
  /**
   * addSearchQuery and removeSearchQuery take the raw query string and return only completion.
   */
  fun addSearchQuery(query: String): Completable
  fun getCatalogItem(itemId: Int, cityID: Int?, screenWidth: Int): Single<CatalogItem>
  fun getSearchHistory(): Single<SearchHistoryResponse>
  fun removeSearchQuery(query: String): Completable
}
