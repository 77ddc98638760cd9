/*
 * Declares account calls as RxJava types: Completable where a call only reports success or
 * failure, and Single where it yields one value or an error. Profile, card, push, verification and
 * login calls are grouped here. Its string, number and date arguments are passed straight through,
 * and nullable ones are optional.
 */
package app.api

import app.annotation.ApiCall
import uh.LoginTypesResponse as LoginTypes
import uh.SocketResponse as SocketRegistration
import uh.BrivoNoResponse as BrivoNo
import dto.AuthResult
import dto.UserProfile
import dto.VerifyCodeResult
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.Date

interface AccountApi {
  fun setDefaultCard(cardId: Int): Completable
  /**
   * messageId is required while userId may be null.
   */
  fun markMessageRead(messageId: String, userId: String?): Single<Boolean>
  fun getProfile(): Single<UserProfile>
  fun unlinkCard(cardId: Int): Completable
  /**
   * Each value may be null; a null one is left out of the request.
   */
  fun updateUserProfile(userEmail: String?, userSex: Int?, userName: String?, userBirth: Date?, userPhone: String?, userIsSubscribed: Boolean?, userSubscribedEmail: Boolean?): Single<AuthResult>
  /**
   * socketCode and pushToken may be null; a null one is left out of the request.
   */
  fun login(phone: String, code: String, socketCode: String?, pushSubscribed: Boolean, pushService: String, pushToken: String?): Single<AuthResult>
  /**
   * pushToken is required here, unlike in login, where it may be null.
   */
  fun updatePushSubscription(pushToken: String, pushSubscribed: Boolean, pushService: String): Single<Boolean>
  fun getAvailableLoginTypes(): Single<LoginTypes>
  fun getUserBrivoNo(): Single<BrivoNo>
  fun requestVerifyCode(phone: String, verifyType: String): Single<VerifyCodeResult>
  /**
   * Only userPhone is required; the email, birthday and name may each be null.
   */
  @ApiCall fun checkUserData(userPhone: String, userEmail: String?, userBirthday: Date?, userName: String?): Single<Boolean>
  fun registerSocket(phone: String): Single<SocketRegistration>
  fun removeUserProfile(): Completable
}
