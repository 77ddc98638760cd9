/*
 * Implements the user repository over remote APIs, a local cache, a credential store and a socket
 * manager. Login, profile loading and profile updates write the profile and token through
 * saveUser. They then push the result into userStateSubject, which is a BehaviorSubject and so
 * replays the latest authorization state to each new observer. Addresses, the year review and the
 * bonus program are kept in in-memory fields that are filled on first load. Writes or clearSession
 * empty these fields, but clearSession leaves the bonus program cache as it is. restoreSession
 * runs from the constructor, so the first state is emitted while the object is being built.
 */
package app.cart

import api.UserApi
import auth.AuthType
import auth.LoginType
import auth.PhoneCheckResult
import auth.UserState
import model.UserYearReview
import credentials.CredentialStore
import dto.AuthResult
import dto.UserProfile
import events.SocketEvent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import app.mapper2.AddressMapper
import app.mapper2.CheckoutMapper
import app.mapper2.PositionMapper
import app.mapper2.SlotMapper
import menu.MenuItem
import model.Address
import model.AuthToken
import model.BonusProgram
import model.LoginCode
import model.SearchHistory
import model.User
import api.ApiException
import app.api.AccountApi
import app.api.AddressApi
import app.api.CatalogApi
import app.api.SettingsApi
import review.UserYearReviewMapper
import ru.obterel.android.data.cache.AppCache
import socket.SocketManager
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * Реализация [UserApi]. Управляет профилем пользователя, адресами, бонусной программой,
 * картами, push-токенами и состоянием авторизации. Использует WebSocket ([SocketManager])
 * для подписки на события авторизации.
 *
 * Состояние авторизации транслируется через [Subject] [userStateSubject].
 */
class UserRepositoryImpl @Inject constructor(
    private val cache: AppCache,
    private val credentialStore: CredentialStore,
    private val mapper: CheckoutMapper,
    private val userBrivoNoMapper: UserYearReviewMapper,
    private val infoPageMapper: PositionMapper,
    private val addressMapper: AddressMapper,
    private val bonusProgramMapper: SlotMapper,
    private val userRemoteDataSource: AccountApi,
    private val informationRemoteDataSource: SettingsApi,
    private val catalogRemoteDataSource: CatalogApi,
    private val geoRemoteDataSource: AddressApi,
    private val socketManager: SocketManager
) : UserApi {

    /**
     * Set to true only by isAuthorized and to false only by logout. getCurrentUser copies it onto
     * each user it returns.
     */
    private var sessionActive: Boolean = false

    /**
     * Returned as is by observeUserState, so any holder of the subject can also emit into it.
     */
    private val userStateSubject: Subject<UserState> = BehaviorSubject.create<UserState>()
    /**
     * Holds every address with a non-null cityId from the last full load. setAddress,
     * deleteAddress and clearSession reset it to null so that the next read reloads.
     */
    private var cachedAddresses: List<Address>? = null
    /**
     * Filled by getUserBrivoNo on success and reset by clearSession.
     */
    private var userBrivoNoCache: UserYearReview? = null
    /**
     * Filled by bonusProgram on success. clearSession does not reset it, so it survives logout.
     */
    private var bonusProgramCache: BonusProgram? = null

    init {
        // Runs in the constructor. With no token, Unauthorized is emitted synchronously. With a
        // token, the state arrives later from a background subscription.
        restoreSession()
    }

    /**
     * Возвращает текущего пользователя из кеша, а если его нет — с сервера,
     * и проставляет флаг [User.sessionActive].
     */
    override fun getCurrentUser(): Single<User> =
        getCachedUser()
            .switchIfEmpty(fetchUser())
            .map { user -> user.apply { sessionActive = this@UserRepositoryImpl.sessionActive } }

    /**
     * Загружает профиль пользователя с сервера, кеширует и транслирует состояние.
     */
    override fun fetchUser(): Single<User> =
        userRemoteDataSource.getProfile()
            .flatMap { profile ->
                saveUser(profile, credentialStore.getToken()!!)
                    .andThen(Single.just(mapper.mapUser(profile, credentialStore.getToken())))
            }
            .doOnSuccess { user ->
                socketManager.setUserId(user.id)
                // The socket user id is set before Authorized is emitted, so observers that react
                // to the state already see the id in place.
                userStateSubject.onNext(UserState.Authorized(user))
            }
            .doOnError { error ->
                if (error is ApiException && error.code == 403) {
                    // Only an ApiException with code 403 resets state and cache. Any other error
                    // reaches the subscriber and leaves the state unchanged.
                    userStateSubject.onNext(UserState.Unauthorized)
                    cache.clear()
                }
            }

    /** Помечает сессию активной ([sessionActive] = true) и возвращает true. */
    override fun isAuthorized(): Single<Boolean> =
        Single.fromCallable {
            // fromCallable delays the flag change until subscription. Calling isAuthorized without
            // subscribing leaves sessionActive unchanged.
            sessionActive = true
            true
        }

    /**
     * These two steps run as soon as logout() is called, even if the returned Completable is never
     * subscribed. Unauthorized is emitted only after clearSession completes.
     */
    override fun logout(): Completable {
        sessionActive = false
        socketManager.disconnect()
        return clearSession()
            .andThen(CompletableSource { observer ->
                userStateSubject.onNext(UserState.Unauthorized)
                observer.onComplete()
            })
    }

    /**
     * The login type is sent as its enum constant name.
     */
    override fun sendLoginCode(
        phone: String,
        type: LoginType
    ): Single<LoginCode> =
        userRemoteDataSource.requestVerifyCode(phone, type.name)
            .map { mapper.mapLoginCode(it) }

    /**
     * Вход по коду подтверждения. При успехе сохраняет токен и профиль, регистрирует
     * push-токен и переводит состояние в [UserState.Authorized].
     */
    override fun loginWithCode(
        phone: String,
        code: String,
        socketCode: String?
    ): Single<User> =
        userRemoteDataSource.login(phone, code, socketCode, cache.isPushEnabled(), "gms", credentialStore.getPushToken())
            .map { response ->
                saveUser(response.profile, response.token!!)
                    .andThen(registerPushToken(credentialStore.getPushToken()))
                    .subscribe()
                // Saving the session and registering the push token run as a separate
                // subscription. The user is returned without waiting for them, and their errors
                // are not passed to this Single. A null response.token throws at the !! and fails
                // the map.
                mapLoginResponse(response)
            }
            .doOnSuccess { user ->
                userStateSubject.onNext(UserState.Authorized(user))
                // Unlike fetchUser, this emits Authorized before setting the socket user id.
                socketManager.setUserId(user.id)
            }

    /**
     * The fields of the given user are sent. The returned user is built from the server response.
     */
    override fun updateUser(user: User): Single<User> =
        userRemoteDataSource.updateUserProfile(
            user.email,
            user.sex,
            user.name,
            user.birthday,
            user.phone,
            user.isSmsSubscribed,
            user.isEmailSubscribed
        )
            .map { response ->
                val updatedUser = mapLoginResponse(response)
                // Takes the id from the user that was passed in, not from the response. saveUser
                // then runs detached, so the emitted and returned user may be ready before the
                // cache write finishes.
                socketManager.setUserId(user.id)
                saveUser(response.profile, response.token!!).subscribe()
                userStateSubject.onNext(UserState.Authorized(updatedUser))
                updatedUser
            }

    /** Отправляет телефон, имя, дату рождения и e-mail, если все они заполнены; иначе возвращает false. */
    override fun submitUserData(user: User): Single<Boolean> {
        val phone = user.phone
        val name = user.name
        val birthday = user.birthday
        val email = user.email
        // Phone, name and email must be non-null and non-empty; birthday is only checked for null.
        // If any check fails, the result is false and no request is made.
        if (!phone.isNullOrEmpty() && !name.isNullOrEmpty() && birthday != null && !email.isNullOrEmpty()) {
            return userRemoteDataSource.checkUserData(phone, email, birthday, name)
        }
        return Single.just(false)
    }

    override fun deleteCard(cardId: Int): Completable =
        userRemoteDataSource.unlinkCard(cardId)

    override fun setDefaultCard(cardId: Int): Completable =
        userRemoteDataSource.setDefaultCard(cardId)

    /**
     * Without a stored token, an empty list is returned and no request is made.
     */
    override fun getUserAddresses(cityId: Int?, limit: Int?): Single<List<Address>> {
        val token = credentialStore.getToken()
        return if (token.isNullOrEmpty()) {
            Single.just(emptyList())
        } else {
            val cached = cachedAddresses
            if (cached != null) {
                val filtered = cached.filter { cityId == null || it.cityId == cityId }
                // Caps the result at limit when limit fits. For example, 3 filtered addresses with
                // limit 5 gives 3, with limit 2 gives 2, and with a null limit gives 3.
                val size = limit?.takeIf { it <= filtered.size } ?: filtered.size
                val result = filtered.take(size)
                Single.just(result)
            } else {
                loadAddresses(cityId, limit)
            }
        }
    }

    /**
     * The first successful load is cached, so later calls skip the network until the process ends.
     */
    override fun bonusProgram(): Single<BonusProgram> {
        val cached = bonusProgramCache
        return if (cached != null) {
            Single.just(cached)
        } else {
            informationRemoteDataSource.bonusProgram()
                .map { bonusProgramMapper.mapBonusProgram(it) }
                .doOnSuccess { bonusProgramCache = it }
        }
    }

    override fun getUserBrivoNo(): Single<UserYearReview> {
        val cached = userBrivoNoCache
        return if (cached != null) {
            Single.just(cached)
        } else {
            // The result is mapped with userBrivoNoMapper and cached on success. clearSession
            // clears this cache.
            userRemoteDataSource.getUserBrivoNo()
                .map(userBrivoNoMapper::map)
                .doOnSuccess { userBrivoNoCache = it }
        }
    }

    override fun confirmMessage(messageId: String, userId: String): Single<Boolean> =
        userRemoteDataSource.markMessageRead(messageId, userId)

    override fun setAddress(geoAddress: Address): Single<Boolean> {
        // The mapping and !! run when setAddress is called, so a null mapping throws right away
        // instead of failing the Single.
        val request = addressMapper.mapAddressEntity(geoAddress)!!
        return geoRemoteDataSource.updateUserAddress(request)
            .doOnSuccess { cachedAddresses = null }
    }

    override fun deleteAddress(id: Int): Single<Boolean> =
        geoRemoteDataSource.deleteUserAddress(id)
            .doOnSuccess { cachedAddresses = null }

    /**
     * defer postpones logout() until the server removal succeeds. Without it, logout's immediate
     * steps would run at call time, even if the removal fails.
     */
    override fun removeUserProfile(): Completable =
        userRemoteDataSource.removeUserProfile()
            .andThen(Completable.defer { logout() })

    /**
     * The completion of the request is turned into a true result.
     */
    override fun addSearchQuery(query: String): Single<Boolean> =
        catalogRemoteDataSource.addSearchQuery(query)
            .toSingleDefault(true)

    /**
     * A null users list becomes an empty list.
     */
    override fun getSearchHistory(): Single<SearchHistory> =
        catalogRemoteDataSource.getSearchHistory()
            .map { response ->
                SearchHistory(
                    response.term,
                    response.users ?: emptyList()
                )
            }

    override fun getBurgerMenuNavigationItems(): Single<List<MenuItem>> =
        informationRemoteDataSource.getPromoCategories()

    /**
     * The type's slug and id select the info page, which infoPageMapper turns into the token.
     */
    override fun getAuthToken(type: AuthType): Single<AuthToken> =
        informationRemoteDataSource.getInfoPage(type.slug, type.id)
            .map { infoPageMapper.mapAuthToken(it) }

    override fun observeSocketCode(): Observable<String> =
        socketManager.getCodeStream()

    /**
     * Регистрирует сокет для телефона и подписывается на события через WebSocket.
     */
    override fun checkPhone(phone: String, type: LoginType): Single<PhoneCheckResult> =
        userRemoteDataSource.registerSocket(phone)
            .map { registration ->
                PhoneCheckResult(
                    registration.exists,
                    registration.confirmed,
                    registration.socketCode,
                    registration.phone,
                    registration.title
                )
            }
            .doOnSuccess { result ->
                result.socketCode?.let {
                    // Subscribes only when the server returns a socket code. The event carries the
                    // phone and the lowercased login type name.
                    socketManager.subscribe(
                        it,
                        SocketEvent.SocketSubscription(phone, type.name.lowercase())
                    )
                }
            }

    /** Получает список доступных методов авторизации. */
    override fun getAvailableLoginTypes(): Single<List<LoginType>> =
        userRemoteDataSource.getAvailableLoginTypes()
            .map { mapper.mapLoginTypes(it) }

    /**
     * Привязывает push-токен к серверу. Пустой токен не отправляется.
     *
     * @param token push-токен.
     * @param isNotificationsEnabled Включены ли push-уведомления.
     */
    override fun updatePushToken(
        token: String?,
        isNotificationsEnabled: Boolean
    ): Completable {
        // A null or empty token completes at once without a request.
        if (token.isNullOrEmpty()) return Completable.complete()
        return userRemoteDataSource.updatePushSubscription(
            token,
            isNotificationsEnabled,
            "gms"
        ).ignoreElement()
    }

    /**
     * Возвращает наблюдаемое состояние авторизации.
     * [UserState.Authorized] — пользователь вошёл и токен получен.
     * [UserState.Unauthorized] — пользователь не авторизован или токен удалён.
     */
    override fun observeUserState(): Subject<UserState> = userStateSubject

    /**
     * Восстанавливает сессию при старте приложения.
     *
     * Если токен отсутствует — сразу помечает состояние как [UserState.Unauthorized].
     * Если токен есть — асинхронно проверяет профиль через [getCurrentUser].
     * При ошибке 403 помечает состояние как неавторизованное.
     */
    private fun restoreSession() {
        // Only null counts as missing here. An empty token still goes on to getCurrentUser.
        if (credentialStore.getToken() == null) {
            userStateSubject.onNext(UserState.Unauthorized)
            return
        }

        // The Disposable is not kept. A cached profile gives Authorized without contacting the
        // server. Without one, fetchUser and this callback both emit Authorized, so the state
        // arrives twice. Non-403 errors emit nothing.
        getCurrentUser()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { user ->
                    userStateSubject.onNext(UserState.Authorized(user))
                    socketManager.setUserId(user.id)
                },
                { error ->
                    if (error is ApiException && error.code == 403) {
                        userStateSubject.onNext(UserState.Unauthorized)
                    }
                }
            )
    }

    /** Пользователь из кеша или пустой результат, если в кеше его нет. */
    private fun getCachedUser(): Maybe<User> {
        // Returns empty when the cache has no profile, which lets getCurrentUser switch to
        // fetchUser.
        val profile = cache.readUser()
        return if (profile == null) {
            Maybe.empty()
        } else {
            Maybe.just(mapper.mapUser(profile, credentialStore.getToken()))
        }
    }

    /**
     * Runs on subscription. It clears the token, the disk cache, the year review and the addresses
     * in that order.
     */
    private fun clearSession(): Completable =
        Completable.fromCallable {
            credentialStore.setToken(null)
            cache.clear()
            userBrivoNoCache = null
            cachedAddresses = null
        }

    /**
     * Always requests all addresses with no server-side filter. The full valid list is cached, so
     * later calls with another cityId or limit are answered locally.
     */
    private fun loadAddresses(cityId: Int?, limit: Int?): Single<List<Address>> =
        geoRemoteDataSource.getUserAddresses(null, null)
            .map { response ->
                val mapped = addressMapper.mapAddresses(response)
                // Addresses without a cityId are dropped and never enter the cache.
                val valid = mapped.filter { it.cityId != null }
                cachedAddresses = valid

                val filtered = valid.filter { address ->
                    cityId == null || address.cityId == cityId
                }
                val size = limit?.takeIf { it <= filtered.size } ?: filtered.size
                filtered.take(size)
            }

    /**
     * Writes the profile before the token, on subscription.
     */
    private fun saveUser(user: UserProfile, token: String): Completable =
        Completable.fromAction {
            cache.writeUser(user)
            credentialStore.setToken(token)
        }

    /** Сдвигает дату рождения на 5 часов вперёд. */
    private fun mapLoginResponse(response: AuthResult): User {
        val user = mapper.mapUser(response.profile, response.token)

        user.birthday?.let { date ->
            date.time = date.time + TimeUnit.HOURS.toMillis(5L)
            user.birthday = date
        }
        return user
    }

    /**
     * Unlike updatePushToken, the notifications flag comes from cache.isPushEnabled(). A null or
     * empty token completes without a request.
     */
    private fun registerPushToken(token: String?): Completable {
        if (token.isNullOrEmpty()) return Completable.complete()
        return userRemoteDataSource.updatePushSubscription(
            token,
            cache.isPushEnabled(),
            "gms"
        ).ignoreElement()
    }
}
