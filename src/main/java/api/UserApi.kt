/*
 * Declares the user account contract as reactive calls. It covers authorization and phone-code
 * login, profile fetch and update, saved addresses and cards, push tokens and message
 * confirmation, search history and menu items. User state is exposed as a Subject and socket codes
 * as an Observable.
 */
package api

import model.Address
import model.AuthToken
import model.BonusProgram
import model.LoginCode
import model.SearchHistory
import model.User
import menu.MenuItem
import auth.AuthType
import auth.LoginType
import auth.PhoneCheckResult
import auth.UserState
import model.UserYearReview
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface UserApi {

    fun isAuthorized(): Single<Boolean>
    fun getCurrentUser(): Single<User>
    fun setAddress(geoAddress: Address): Single<Boolean>

    fun observeUserState(): Subject<UserState>

    fun getAvailableLoginTypes(): Single<List<LoginType>>
    /**
     * The code is sent by the chosen way; checkPhone takes the same type.
     */
    fun sendLoginCode(phone: String, type: LoginType): Single<LoginCode>

    fun checkPhone(phone: String, type: LoginType): Single<PhoneCheckResult>
    /**
     * socketCode is nullable, so a login call can carry only the phone and the code.
     */
    fun loginWithCode(phone: String, code: String, socketCode: String?): Single<User>

    fun getAuthToken(type: AuthType): Single<AuthToken>
    fun updateUser(user: User): Single<User>

    /**
     * The token may be null and is sent together with the notifications flag; the call completes
     * without a value.
     */
    fun updatePushToken(token: String?, isNotificationsEnabled: Boolean): Completable

    fun submitUserData(user: User): Single<Boolean>

    fun observeSocketCode(): Observable<String>

    fun bonusProgram(): Single<BonusProgram>

    /**
     * Deleting an address answers Boolean, while deleteCard only completes.
     */
    fun deleteAddress(id: Int): Single<Boolean>
    fun deleteCard(cardId: Int): Completable

    fun fetchUser(): Single<User>
    fun setDefaultCard(cardId: Int): Completable

    /**
     * Both cityId and limit are nullable, so the call can be made without either argument.
     */
    fun getUserAddresses(cityId: Int?, limit: Int?): Single<List<Address>>
    fun removeUserProfile(): Completable

    /**
     * Marks the pushed message as received by the user.
     */
    fun confirmMessage(messageId: String, userId: String): Single<Boolean>
    /**
     * Completes without a value, like the other account-wide actions such as removeUserProfile.
     */
    fun logout(): Completable
    fun addSearchQuery(query: String): Single<Boolean>
    fun getSearchHistory(): Single<SearchHistory>

    fun getBurgerMenuNavigationItems(): Single<List<MenuItem>>

    fun getUserBrivoNo(): Single<UserYearReview>
}
