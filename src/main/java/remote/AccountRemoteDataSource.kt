package remote

import app.api.AccountApi
import uh.BrivoNoResponse as BrivoNo
import uh.LoginTypesResponse as LoginTypes
import uh.SocketResponse as SocketRegistration
import dto.AuthResult
import dto.UserProfile
import dto.VerifyCodeResult
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import rh.CardTokenRequest
import rh.ProfileRequest
import rh.PushReceivedRequest
import rh.PushTokenRequest
import rh.SmsCodeRequest
import ru.obterel.android.network.service.UserService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * [AccountApi] over the user/ calls of [UserService].
 */
class AccountRemoteDataSource(
    private val service: UserService
) : AccountApi {

    override fun setDefaultCard(cardId: Int): Completable =
        service.setDefaultCard(CardTokenRequest(cardId)).ignoreElement()

    override fun markMessageRead(messageId: String, userId: String?): Single<Boolean> =
        service.sendReceivedPushNotification(PushReceivedRequest(messageId, userId))
            .map { it.isSuccessful }

    override fun getProfile(): Single<UserProfile> = service.getProfile()

    override fun unlinkCard(cardId: Int): Completable =
        service.deleteCard(CardTokenRequest(cardId)).ignoreElement()

    override fun updateUserProfile(
        userEmail: String?,
        userSex: Int?,
        userName: String?,
        userBirth: Date?,
        userPhone: String?,
        userIsSubscribed: Boolean?,
        userSubscribedEmail: Boolean?
    ): Single<AuthResult> =
        service.updateProfile(
            ProfileRequest(
                email = userEmail,
                sex = userSex,
                name = userName,
                birthday = userBirth?.let { formatDate(it) },
                phone = userPhone,
                isSubscribed = userIsSubscribed,
                isSubscribedEmail = userSubscribedEmail
            )
        )

    override fun login(
        phone: String,
        code: String,
        socketCode: String?,
        pushSubscribed: Boolean,
        pushService: String,
        pushToken: String?
    ): Single<AuthResult> {
        val body = JSONObject()
            .put("phone", phone)
            .put("code", code)
            .put("socketCode", socketCode)
            .put("pushSubscribed", pushSubscribed)
            .put("pushService", pushService)
            .put("pushToken", pushToken)
        return service.login(body.toString().toRequestBody(JSON))
    }

    override fun updatePushSubscription(
        pushToken: String,
        pushSubscribed: Boolean,
        pushService: String
    ): Single<Boolean> =
        service.sendPushToken(PushTokenRequest(pushToken, pushSubscribed, pushService))
            .map { it.isSuccessful }

    override fun getAvailableLoginTypes(): Single<LoginTypes> = service.getAvailableLoginTypes()

    override fun getUserBrivoNo(): Single<BrivoNo> = service.getUserBrivoNo()

    override fun requestVerifyCode(phone: String, verifyType: String): Single<VerifyCodeResult> =
        service.sendSmsCode(SmsCodeRequest(phone, verifyType))

    override fun checkUserData(
        userPhone: String,
        userEmail: String?,
        userBirthday: Date?,
        userName: String?
    ): Single<Boolean> =
        updateUserProfile(userEmail, null, userName, userBirthday, userPhone, null, null)
            .map { it.profile != null }

    override fun registerSocket(phone: String): Single<SocketRegistration> =
        service.registerSocket(phone)

    override fun removeUserProfile(): Completable =
        service.removeUserProfile().ignoreElement()

    private fun formatDate(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
