/*
 * Declares endpoints for informational content: info and promo pages, app settings, the bonus
 * program, side menu items and banners, plus feedback with an image upload. Each method returns a
 * cold Single.
 */
package ru.obterel.android.network.service

import io.reactivex.rxjava3.core.Single
import dto.BonusProgram
import dto.InfoPage
import dto.PromoPage
import dto.Settings
import nh.MenuItem
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import rh.FeedbackRequest
import uh.SimpleResponse

interface InformationService {
    /**
     * id fills the path segment and type goes in the query, so id 5 with type x requests
     * info/page/5?type=x.
     */
    @GET("info/page/{id}")
    fun infoPage(
        @Path("id") id: Int,
        @Query("type") type: String
    ): Single<InfoPage>

    @GET("info/pages")
    fun infoPages(): Single<List<InfoPage>>

    @POST("info/feedback")
    fun sendFeedback(@Body body: FeedbackRequest): Single<SimpleResponse>

    @GET("info/promoPage/{id}")
    fun getPromoPage(@Path("id") id: Int): Single<PromoPage>

    @GET("info/settings")
    fun getSettings(): Single<Settings>

    @GET("info/bonusProgram")
    fun bonusProgram(): Single<BonusProgram>

    @GET("info/getSidebarMenuMobile")
    fun getBurgerMenuNavigationItems(): Single<List<MenuItem>>

    /**
     * Width and height are nullable, and either one is omitted when null. The reply uses the same
     * PromoPage model as getPromoPage.
     */
    @GET("info/banners")
    fun getBanners(
        @Query("screen_width") width: Int?,
        @Query("screen_height") height: Int?
    ): Single<PromoPage>

    /**
     * Sends a single unnamed multipart part whose name and filename come from the
     * MultipartBody.Part the caller builds, and the reply is an untyped Any.
     */
    @Multipart
    @POST("info/feedbackUpload")
    fun uploadImage(@Part file: MultipartBody.Part): Single<Any>
}
