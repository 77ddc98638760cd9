/*
 * Declares catalog endpoints for the full menu, per-category and single-item lookups, search,
 * search history and recommendations. Each call yields a cold Single that issues its request on
 * subscription. Nullable Int parameters such as city_id are dropped from the URL when null.
 */
package ru.obterel.android.network.service

import io.reactivex.rxjava3.core.Single
import kh.CatalogItem
import kh.CatalogPage
import kh.PromotionEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rh.RemoveHistoryRequest
import uh.AdditionalSalesResponse
import uh.SearchHistoryResponse
import uh.SimpleResponse

interface CatalogService {
    /**
     * The last three queries have Kotlin defaults, so Kotlin callers that omit them still send
     * display_mode=jm_app, flatten_categories=1 and min_price=1.
     */
    @GET("menu/catalog")
    fun getCatalog(
        @Query("city_id") cityId: Int?,
        @Query("screen_width") screenWidth: Int,
        @Query("display_mode") displayMode: String = "jm_app",
        @Query("flatten_categories") flattenCategories: String = "1",
        @Query("min_price") minPrice: Int = 1
    ): Single<CatalogPage>

    @GET("menu/productsExt")
    fun getMenuItems(
        @Query("category_id") categoryId: Int,
        @Query("screen_width") screenWidth: Int
    ): Single<Any>

    @GET("menu/popularSearchRequests")
    fun getSearchHistory(): Single<SearchHistoryResponse>

    /**
     * limit is nullable, so passing null omits it from the query.
     */
    @GET("menu/search")
    fun searchCatalogItems(
        @Query("query") query: String,
        @Query("limit") limit: Int?,
        @Query("screen_width") screenWidth: Int
    ): Single<CatalogPage>

    /**
     * The id is substituted into the path, so itemId 42 requests menu/product/42, with city_id
     * added only when it is non-null.
     */
    @GET("menu/product/{id}")
    fun getCatalogItem(
        @Path("id") itemId: Int,
        @Query("city_id") cityId: Int?,
        @Query("screen_width") screenWidth: Int
    ): Single<CatalogItem>

    @POST("menu/removeSearchRequest")
    fun removeUserHistory(@Body body: RemoveHistoryRequest): Single<SimpleResponse>

    @GET("menu/recommendedProducts")
    fun additionalSales(): Single<AdditionalSalesResponse>

    @GET("menu/loadPreferableProducts")
    fun getUserProducts(): Single<Any>

    @GET("menu/categories")
    fun getCategories(@Query("city_id") cityId: Int?): Single<MutableList<PromotionEntity>>
}
