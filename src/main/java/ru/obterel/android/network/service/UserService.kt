/*
 * Declares account endpoints for SMS and body-based sign-in, socket registration, push tokens,
 * saved cards, profile reads and edits, bonus cards and profile removal. Each method returns a
 * cold Single. The Response<Void> calls parse no body, so callers judge success from the status
 * code alone.
 */
package ru.obterel.android.network.service

import io.reactivex.rxjava3.core.Single
import dto.UserProfile
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rh.BonusCardRequest
import rh.CardTokenRequest
import rh.ProfileRequest
import rh.PushReceivedRequest
import rh.PushTokenRequest
import rh.RegisterCheckRequest
import rh.SmsCodeRequest
import dto.AuthResult
import uh.CardResponse
import uh.LoginTypesResponse
import uh.SimpleResponse
import dto.VerifyCodeResult
import uh.SocketResponse
import uh.BrivoNoResponse

interface UserService {

    /**
     * phone travels as a URL query even on this POST, so it appears in the request line rather
     * than in a body.
     */
    @POST("user/clientAuthSocket")
    fun registerSocket(@Query("phone") phone: String): Single<SocketResponse>

    @POST("user/pushReceived")
    fun sendReceivedPushNotification(@Body body: PushReceivedRequest): Single<Response<Void>>

    @POST("user/push")
    fun sendPushToken(@Body body: PushTokenRequest): Single<Response<Void>>

    @POST("user/registerCheck")
    fun checkSmsCode(@Body body: RegisterCheckRequest): Single<AuthResult>

    /**
     * Shares the user/register path with createBonusCard, and only the body type separates an SMS
     * code request from a bonus card creation.
     */
    @POST("user/register")
    fun sendSmsCode(@Body body: SmsCodeRequest): Single<VerifyCodeResult>

    @GET("user/getAvailableRegisterTypes")
    fun getAvailableLoginTypes(): Single<LoginTypesResponse>

    @GET("user/status")
    fun getUserStatus(@Query("phone") phone: String): Single<Any>

    /**
     * Takes a raw OkHttp RequestBody, so the caller chooses the content type and encoding, and no
     * converter touches it.
     */
    @POST("user/login")
    fun login(@Body body: RequestBody): Single<AuthResult>

    @POST("user/setDefaultCardId")
    fun setDefaultCard(@Body body: CardTokenRequest): Single<CardResponse>

    @POST("user/deleteCardToken")
    fun deleteCard(@Body body: CardTokenRequest): Single<CardResponse>

    @GET("user/profile")
    fun getProfile(): Single<UserProfile>

    /**
     * Uses the same path as getProfile but with POST, and the reply is an AuthResult rather than a
     * UserProfile.
     */
    @POST("user/profile")
    fun updateProfile(@Body entity: ProfileRequest): Single<AuthResult>

    @POST("user/addBonusCard")
    fun addBonusCard(@Body body: BonusCardRequest): Single<SimpleResponse>

    @POST("user/register")
    fun createBonusCard(@Body body: BonusCardRequest): Single<SimpleResponse>

    @POST("user/removeProfile")
    fun removeUserProfile(): Single<SimpleResponse>

    @GET("user/brivoNo")
    fun getUserBrivoNo(): Single<BrivoNoResponse>
}
