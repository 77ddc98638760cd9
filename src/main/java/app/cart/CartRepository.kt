/*
 * Keeps the shopping cart in step between the server, on-device storage and observers. Each cart
 * operation calls the remote data source, usually with the language from the cache, and maps the
 * returned entity to a Cart. On success it passes the cart to applyCart, which saves it, pushes it
 * to the subjects, trims items above their limit and raises a CartException when the cart carries
 * a stop list. Errors go to onErrorCart, which saves any cart attached to a CartException and
 * reacts to ReloadCartException. The delivery and checkout calls also publish stop-list state, and
 * they turn a CartException that carries a stop list into a StopListException.
 */
package app.cart

import model.Address
import model.Cart
import model.CartItem
import model.CartState
import model.Delivery
import model.DeliveryOptions
import model.Gift
import model.OrderReplaceResult
import model.OrderResult
import model.StopListStrategy
import payment.OnlinePaymentInfo
import payment.PaymentType

import api.CartApi

import converters.CartMapper
import converters.StopListMapper

import storage.CartLocalDataSource

import catalog.CatalogMapper

import app.mapper2.AddressMapper
import mapping.GiftsMapper

import remote.CartRemoteDataSource

import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject

import kh.Cart as CartEntity

import response.CheckoutResponse
import response.OrderResponse
import response.ReplaceOrderResponse

import request.CreateOrderRequest
import request.DeliveryInfoRequest
import request.PaymentRequest
import request.ReplaceItemRequest
import request.UpdateItemsRequest

import http.CartException
import errors.ReloadCartException
import errors.StopListException

import failure.ErrorFactory

import io.reactivex.rxjava3.schedulers.Schedulers

import ru.obterel.android.R

import android.content.Context

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import ru.obterel.android.data.cache.AppCache
import javax.inject.Inject

/**
 * Implements CartApi over a local data source for storage and subjects, a remote data source for
 * server calls, and several mappers. The app cache provides the language, token and city, and also
 * holds delivery and payment settings.
 */
class CartRepository @Inject constructor(
    private val local: CartLocalDataSource,
    private val mapper: CartMapper,
    private val catalogEntityMapper: CatalogMapper,
    private val geoMapper: AddressMapper,
    private val giftsMapper: GiftsMapper,
    private val cache: AppCache,
    private val applicationContext: Context,
    private val cartRemoteDataSource: CartRemoteDataSource,
    private val stopListSubjectModelMapper: StopListMapper,
) : CartApi {

    /**
     * Mirror of the last value passed to saveCart. Reads inside this class go through getCart(),
     * which asks local storage, not this field.
     */
    private var cart: Cart? = null

    /**
     * Set to isClosestSelf each time getDeliveryInfo maps a response. createOrder passes it to
     * toOrderResult and then resets it to false after a successful order.
     */
    private var cartChanged: Boolean = false

    /**
     * Taken from the local data source, so this class and local storage share one subject.
     * applyCart, resetCart and onErrorCart each emit the stored cart on it.
     */
    private val cartSubject: BehaviorSubject<Cart> = local.observeCartSubject()

    /**
     * Receives true or false after every applyCart, depending on whether the stored cart has no
     * items.
     */
    private val cartEmptySubject by lazy { BehaviorSubject.create<Boolean>() }

    /**
     * Наблюдатель списка недоступных блюд.
     */
    private val stopListSubject by lazy { PublishSubject.create<CartState>() }
    /**
     * Emits Unit from applyCart when a received cart has a different updatedAt than the stored
     * one. Callers see it through observeUpdates.
     */
    private val clearSubject by lazy { PublishSubject.create<Unit>() }

    /**
     * getDeliveryInfo sets this to true when it maps a response. No other code here writes it.
     */
    override var allowUpdates: Boolean = true

    /**
     * Exposed as a plain Observable, so subscribers can only listen for update signals and cannot
     * emit them.
     */
    override fun observeUpdates(): Observable<Unit> = clearSubject

    /**
     * Загружает корзину с сервера и сохраняет ее на устройстве
     */
    override fun refreshCart(needUpdate: Boolean?): Single<Cart> =
        cartRemoteDataSource.refreshCart(needUpdate, cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Добавляет в корзину товар, новая версия корзины сохраняется на устройстве
     * @param id Идентификатор товара
     */
    override fun addItem(id: Int): Single<Cart> =
        cartRemoteDataSource.addItem(id)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Удаляет продукт по идентификатору с сервера и сохраняет на устройстве
     * @param id Идентификатор продукта
     */
    override fun removeItem(id: Int): Single<Cart> =
        cartRemoteDataSource.removeItem(id)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Удаляет коллекцию продуктов с сервера и сохраняет на устройстве
     * @param ids Коллекция идентификаторов
     */
    override fun removeItems(ids: List<Int>): Single<Cart> =
        cartRemoteDataSource.removeItems(ids, cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Обновляет корзину и сохраняет на устройстве
     */
    override fun reloadCart(saveDelivery: Boolean, savePromo: Boolean): Single<Cart> =
        cartRemoteDataSource.reloadCart(saveDelivery, savePromo, cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Возвращает сохраненную корзину, а если ее нет, загружает с сервера
     */
    override fun getLastObtainedCart(): Single<Cart> {
        // Reads local storage both here and on the next return. When nothing is stored, the
        // refresh's own applyCart saves the downloaded cart.
        if (getCart() == null) {
            return refreshCart(null)
        }
        return Single.just(getCart()!!)
    }

    /**
     * Наблюдатель изменения состояний корзины
     */
    override fun observeCartChanges(): Subject<Cart> = cartSubject

    /**
     * Обновляет коллекцию продуктов
     * @param cartItems Коллекция товаров корзины
     * @param isRemoveAllItems Обнулить количество всех позиций
     */
    override fun updateItems(cartItems: List<CartItem>, isRemoveAllItems: Boolean): Single<Cart> {
        // Builds one request per cart item, keyed by cartItemId when present, otherwise by id. In
        // removal mode every quantity becomes 0 and modifiers are dropped. Otherwise the quantity
        // is capped by the item limit; for example, limit 3 and quantity 5 sends 3, while limit 4
        // and quantity 2 sends 2.
        val items = buildList<UpdateItemsRequest.ItemRequest> {
            cartItems.forEach { cartItem: CartItem ->
                if (isRemoveAllItems) {
                    add(
                        UpdateItemsRequest.ItemRequest(
                            id = cartItem.cartItemId ?: cartItem.id,
                            quantity = 0.0,
                            modifiers = emptyList(),
                        )
                    )
                } else {
                    add(
                        UpdateItemsRequest.ItemRequest(
                            id = cartItem.cartItemId ?: cartItem.id,
                            quantity = Math.min(cartItem.limit?.toDouble() ?: 0.0, cartItem.quantity),
                            modifiers = mapper.toModifierRequests(cartItem.modifiers),
                        )
                    )
                }
            }
        }

        // The stop-list state is published from the requested items, not from the response. It is
        // published before applyCart, so observers get it even if applyCart then throws. An
        // exception thrown inside doOnSuccess turns the Single into an error, which then reaches
        // onErrorCart.
        return cartRemoteDataSource.updateItems(items = items, isFull = false, lang = cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart: Cart ->
                updateStopList(cart.items.isEmpty(), cartItems)
                // applyCart can start another updateItems call for items that are still above
                // their limit.
                applyCart(cart)
            }
            .doOnError { this.onErrorCart(it) }
    }

    /**
     * Применяет новый город для корзины с обновлением
     * @param cityId Идентификатор города
     */
    override fun setCity(cityId: Int): Single<Cart> =
        cartRemoteDataSource.setCity(cityId, cache.lang)
            .map { toCart(it) }
            .doOnSuccess { cart: Cart ->
                applyCart(cart)
                // Written only after applyCart returns. If applyCart throws because of a stop
                // list, the cached city stays unchanged.
                cache.cityId = cityId
            }
            .doOnError { onErrorCart(it) }

    /**
     * Errors come straight from the local data source. This class never emits into that stream.
     */
    override fun observeErrors(): Observable<Throwable> = local.observeErrors()

    /**
     * Применяет коллекцию дополнительных продуктов
     * @param additional Коллекция продуктов
     */
    override fun updateAdditionalProducts(additional: Map<Int, Int>): Single<Cart> =
        cartRemoteDataSource.updateAdditionalProducts(additional, cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart: Cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Применяет промокод
     * @param code Код промокода
     */
    override fun applyPromoCode(code: String): Single<Cart> =
        cartRemoteDataSource.applyPromoCode(code, cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Включает или выключает промоакцию корзины
     * @param id Идентификатор промоакции
     */
    override fun togglePromoEvent(id: Int, isEnabled: Boolean): Single<Cart> =
        cartRemoteDataSource.togglePromoEvent(id, isEnabled, cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Включает промоакции корзины
     * @param ids Идентификаторы промоакций
     */
    override fun enablePromoEvents(ids: List<Int>): Single<Cart> =
        cartRemoteDataSource.addPromoEvents(ids, cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Подтверждает замену ингредиента в позициях корзины
     * @param ingredientId Идентификатор ингредиента
     */
    override fun approveIngredientChange(ingredientId: Int): Single<Cart> =
        cartRemoteDataSource.approveIngredientChange(ingredientId, cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Проверяет стоп-лист корзины
     * @param time Время заказа
     */
    override fun checkStopList(time: String?, stopListStrategy: StopListStrategy): Single<DeliveryOptions> =
        cartRemoteDataSource.checkStopList(
            time,
            stopListStrategy.toStopListKey(),
            cache.lang
        )
            .map { entity -> toCheckoutResult(entity) }
            .doOnSuccess { response ->
                updateStopList(response.cart.items.isEmpty(), response.items)
                // Passing false skips the updatedAt comparison, so a stop-list check never
                // triggers clearSubject.
                applyCart(response.cart, false)
            }
            .doOnError { onErrorCart(it) }
            .onErrorResumeNext { error ->
                if (error is CartException && error.stopList != null) {
                    // Covers both a server CartException and the one applyCart throws, since the
                    // latter also has its stopList filled. Subscribers receive a StopListException
                    // carrying the mapped cart items instead.
                    val cartItems = mapper.toCartItems(error.stopList!!)

                    Single.error(StopListException(error.message, cartItems))
                } else Single.error(error)
            }

    /**
     * Применяет бонусы с повторным обновлением корзины
     * @param bonuses Количество бонусов
     * @param paidAllBonus Применить доступное количество
     */
    override fun applyBonuses(bonuses: Int?, paidAllBonus: Boolean?): Single<Cart> =
        cartRemoteDataSource.applyBonuses(bonuses, paidAllBonus, cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Применение компенсаций
     */
    override fun applyCompensations(compensations: List<Int>): Single<Cart> =
        cartRemoteDataSource.applyCompensations(compensations, cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /** Выбор подарков
     * @param gifts Выбранные подарки
     */
    override fun selectGifts(gifts: List<Gift>): Single<Cart> =
        cartRemoteDataSource.selectGifts(giftsMapper.toGiftRequests(gifts), cache.lang)
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Создает заказ; если заказ не создан, сохраняет корзину из ответа
     * @param comment Строка комментария к заказу
     * @param type Тип оплаты
     */
    override fun createOrder(
        comment: String?,
        type: PaymentType,
        change: Int,
        onlinePaymentInfo: OnlinePaymentInfo?,
        email: String?,
    ): Single<OrderResult> =
        cartRemoteDataSource.createOrder(
            lang = cache.lang,
            order = CreateOrderRequest(
                comment = CreateOrderRequest.CommentRequest(comment),
                transactionInfo = PaymentRequest(
                    paymentType = type.code.toString(),
                    paymentProvider = onlinePaymentInfo?.provider?.id ?: 0,
                    change = change,
                    onlinePayment = onlinePaymentInfo?.let {
                        // Built only when online payment info is given. Without it, the request
                        // has no onlinePayment and paymentProvider falls back to 0.
                        PaymentRequest.OnlinePaymentRequest(
                            provider = it.provider.id,
                            transaction = it.transactionId,
                            token = it.token,
                            orderId = it.orderId,
                            paySum = it.sum,
                        )
                    },
                    isDefault = true,
                ),
                emailInfo = CreateOrderRequest.EmailRequest(email = email),
            ),
        )
            .doOnSuccess { response: OrderResponse ->
                if (!response.isOk && response.cart != null) {
                    // Only an order that was not accepted and came back with a cart updates
                    // storage and subjects. A successful order leaves the stored cart as it is.
                    val cart = toCart(response.cart!!)

                    applyCart(cart)
                }
            }
            .doOnError { error: Throwable ->
                if (error is CartException) {
                    // The stored cart is replaced by the cart in the error, or set to null when
                    // the error has none. Unlike onErrorCart, nothing is emitted on cartSubject
                    // here.
                    val cart = if (error.cart == null) null else toCart(error.cart!!)
                    saveCart(cart)
                }
            }
            .map { response -> mapper.toOrderResult(response, cartChanged) }
            .doAfterSuccess { cartChanged = false }

    /**
     * Заменяет позицию в корзине
     * @param newCartItem Новая позиция корзины
     * @param comments Коллекция комментариев
     */
    override fun replaceItem(newCartItem: CartItem, comments: List<Int>?): Single<Cart> =
        local.replaceItem(newCartItem, this::onErrorCart) {
            // Passed to local.replaceItem as a deferred call, together with onErrorCart for
            // failures. Modifier amounts are truncated to Int for the request.
            cartRemoteDataSource.replaceItem(
                cache.lang,
                ReplaceItemRequest(
                    newCartItem.id,
                    newCartItem.cartItemId,
                    newCartItem.quantity,
                    newCartItem.modifiers.map { modifier ->
                        ReplaceItemRequest.Modifier(modifier.id, modifier.amount.toInt(), modifier.groupId)
                    },
                    null,
                    comments,
                )
            )
                .map { cart -> toCart(cart) }
                .doOnSuccess { cart -> applyCart(cart) }
        }

    /**
     * Сбрасывает сохраненную корзину до пустой
     */
    override fun resetCart(): Completable =
        Completable.fromAction {
            // Storage is overwritten first, so the value emitted next is the empty cart just read
            // back.
            saveCart(Cart.empty())
            cartSubject.onNext(getCart()!!)
        }

    override fun getDeliveryInfo(
        cityId: Int?,
        deliveryType: Delivery.DeliveryType,
        address: Address?,
        departmentId: Int?,
        isClosestSelf: Boolean,
        stopListStrategy: StopListStrategy,
    ): Single<DeliveryOptions> {
        // Any type other than the three listed, such as a car pickup variant, is sent as
        // "self_car".
        val deliveryTypeKey = when (deliveryType) {
            Delivery.DeliveryType.DELIVERY -> "delivery"
            Delivery.DeliveryType.SELF -> "self"
            Delivery.DeliveryType.RESTAURANT -> "hall"
            else -> "self_car"
        }

        // This call also sends the cached token, which the other calls here do not.
        return cartRemoteDataSource.getDeliveryInfo(
            DeliveryInfoRequest(
                cityId = cityId,
                deliveryType = deliveryTypeKey,
                address = geoMapper.mapAddressEntity(address),
                restaurantId = departmentId,
                stopListHandlingPolicy = stopListStrategy.toStopListKey(),
            ),
            cache.lang,
            cache.token
        )
            .map { response ->
                cartChanged = isClosestSelf
                // Runs in map, before doOnSuccess, so cartChanged and allowUpdates are set even if
                // applyCart then throws.
                allowUpdates = true
                toCheckoutResult(response)
            }
            .doOnSuccess { response ->
                updateStopList(response.cart.items.isEmpty(), response.items)
                applyCart(response.cart)
                // After a successful delivery change, the chosen time is cleared. The city is
                // taken from the response cart only when it has one, and the delivery type is
                // cached as its server key.
                cache.deliveryTime = null
                response.cart.cityId?.toInt()?.let { cache.cityId = it }
                cache.deliveryType = deliveryTypeKey
            }
            .doOnError { this.onErrorCart(it) }
            .onErrorResumeNext { throwable ->
                if (throwable is CartException && throwable.stopList != null) {
                    // Same conversion as in checkStopList: a stop list in the error becomes a
                    // StopListException with mapped cart items.
                    val cartItems = mapper.toCartItems(throwable.stopList!!)

                    Single.error(StopListException(throwable.message, cartItems))
                } else {
                    Single.error(throwable)
                }
            }
    }

    /**
     * Unlike most calls here, no language is sent with the customer location update.
     */
    override fun setCustomerInfo(info: Address.AddressInfo): Single<Cart> =
        cartRemoteDataSource.updateDeliveryInfo(geoMapper.mapLocation(info))
            .map { cart -> toCart(cart) }
            .doOnSuccess { cart -> applyCart(cart) }
            .doOnError { onErrorCart(it) }

    /**
     * Sends the type with provider 0 and no online payment. The result is true on success; any
     * server refusal reaches the subscriber as an error, never as false.
     */
    override fun isPaymentAvailable(type: PaymentType): Single<Boolean> =
        // The server takes the type for the cart (cart/payment) or refuses one it doesn't offer
        cartRemoteDataSource.setPaymentType(PaymentRequest(type.code.toString(), 0, null, true)).map {
            val cartPaymentType = mapper.toPaymentTypeEntity(type)
            // The mapped type is stored as the preferred payment type, and the result is
            // true.
            cache.paymentType = cartPaymentType

            true
        }

    /**
     * Errors go to onErrorCart but are not converted to StopListException, unlike checkStopList
     * and getDeliveryInfo.
     */
    override fun replaceOrderOwner(toReplace: Boolean, orderId: String?, owner: String?, stopListStrategy: StopListStrategy): Single<OrderReplaceResult> =
        cartRemoteDataSource.replaceOrderOwner(toReplace, orderId, owner, stopListStrategy.toStopListKey(), cache.lang)
            .map { entity -> toOrderResult(entity) }
            .doOnSuccess { model ->
                updateStopList(model.cart.items.isEmpty(), model.items)
                applyCart(model.cart)
            }
            .doOnError(this::onErrorCart)

    /**
     * Возвращает способ оплаты из настроек
     */
    override fun getPaymentType(): Single<PaymentType> =
        cache.paymentType
            ?.let { Single.fromCallable { mapper.toPaymentType(it) } }
            ?: Single.error(ErrorFactory.error(Throwable("Error")))

    /**
     * Backed by a PublishSubject, so subscribers receive only stop-list states published after
     * they subscribe.
     */
    override fun observeCartState(): Subject<CartState> =
        stopListSubject

    /**
     * Изменяет количество позиции корзины.
     * @param id - идентификатор позиции корзины
     */
    override fun changeItemCount(id: Int): Single<Cart> =
        cartRemoteDataSource.changeItemCount(
            id = id,
            lang = cache.lang
        )
            .map { toCart(it) }
            .doOnSuccess(::applyCart)
            .doOnError(::onErrorCart)

    /**
     * Сохраняет корзину и оповещает наблюдателей.
     * Если в корзине есть позиции из стоп-листа, выбрасывает [CartException]
     * @param isCheckChangeTime Сообщить об изменении корзины, если изменилось время ее обновления
     */
    private fun applyCart(
        cart: Cart?,
        isCheckChangeTime: Boolean = true,
    ) {
        // The comparison is skipped when either timestamp is null, for example before any cart has
        // been saved. Two different non-null values trigger one clearSubject emission.
        if (isCheckChangeTime) {
            val current = getCart()?.updatedAt
            val received = cart?.updatedAt

            if (current != null && received != null && current != received) {
                clearSubject.onNext(Unit)
            }
        }

        // Saving comes before emitting, and the subjects get the cart read back from storage
        // rather than the argument.
        saveCart(cart)
        cartSubject.onNext(getCart()!!)
        // Emits true when the stored cart has no items and false otherwise, after every save.
        cartEmptySubject.onNext(getCart()!!.items.isEmpty())

        // Позиции, количество которых превышает лимит, урезаются до лимита
        cart?.items?.asSequence()
            ?.filter { item -> item.limit?.let { limit -> item.quantity > limit } == true }
            ?.toMutableList()
            ?.takeIf(MutableList<CartItem>::isNotEmpty)
            ?.let { updateItems(it, false) }
            ?.observeOn(Schedulers.io())
            ?.subscribe()

        // The limit trimming above is subscribed and not awaited; its result reaches storage
        // through updateItems' own applyCart. The throw comes after the cart has been saved and
        // emitted, so observers already hold it. When called from doOnSuccess, the throw turns the
        // Single into an error.
        if (!cart?.stopList.isNullOrEmpty()) {
            // The exception's stopList is built from the cart's stop list, using cartItemId when
            // present and id otherwise, so later error handlers can map it.
            throw CartException(applicationContext.getString(R.string.theme_default), null, null).apply {
                stopList = cart?.stopList?.map { item ->
                    CartEntity.StopListItem(item.cartItemId ?: item.id, item.name, item.quantity, item.id, item.limit)
                }
            }
        }
    }

    /**
     * Обновляет состояние списка стоп-листов
     * @param cartIsEmpty Корзина пуста
     */
    private fun updateStopList(cartIsEmpty: Boolean, stopList: List<CartItem>?) {
        // A null or empty list publishes nothing, so the previous stop-list state is not cleared.
        if (stopList != null && stopList.isNotEmpty()) {
            stopListSubject
                .onNext(stopListSubjectModelMapper.toCartState(cartItems = stopList, cartIsEmpty = cartIsEmpty))
        }
    }

    /**
     * @return Корзина, сохраненная на устройстве
     */
    private fun getCart(): Cart? = local.getCart()

    /**
     * Сохраняет корзину на устройство
     */
    private fun saveCart(value: Cart?) {
        // Storage and the in-memory field are written together, so both hold the same value,
        // including null.
        local.saveCart(value)

        cart = value
    }

    /**
     * A null result from the mapper throws here. Inside a map step, the Single then fails and the
     * error goes to onErrorCart.
     */
    private fun toCart(cart: CartEntity): Cart = mapper.toCart(cart)!!

    /**
     * Turns a checkout response into the cart, its item list and optional catalog products.
     * catalogItems is null when the response has no catalog page.
     */
    private fun toCheckoutResult(entity: CheckoutResponse): DeliveryOptions {
        val cart = toCart(entity.cart)
        val items = mapper.toCartItems(entity.items)
        // A page without categories is mapped with an empty category list.
        val catalogItems = entity.catalogPage?.let { page ->
            catalogEntityMapper.toCartProducts(
                items = page.items,
                categories = page.categories.orEmpty(),
            )
        }

        return DeliveryOptions(cart, items, catalogItems)
    }

    /**
     * Maps a replace-order response to the cart and its item list, without catalog data.
     */
    private fun toOrderResult(entity: ReplaceOrderResponse): OrderReplaceResult =
        OrderReplaceResult(
            cart = toCart(entity.cart),
            items = mapper.toCartItems(entity.items),
        )

    /**
     * Server keys for the stop-list policy. checkStopList, getDeliveryInfo and replaceOrderOwner
     * send these keys.
     */
    private fun StopListStrategy.toStopListKey(): String =
        when (this) {
            StopListStrategy.FAIL -> "fail"
            StopListStrategy.CHECK -> "check"
            StopListStrategy.REMOVE -> "remove"
        }

    private fun onErrorCart(throwable: Throwable) {
        // A CartException that carries a cart replaces the stored cart. Its stopList is then
        // rebuilt from the saved cart's stop list. This in-place change lets a later
        // onErrorResumeNext turn it into a StopListException.
        if (throwable is CartException && throwable.cart != null) {
            saveCart(mapper.toCart(throwable.cart))
            throwable.stopList = getCart()!!.stopList?.map { item ->
                CartEntity.StopListItem(item.cartItemId ?: item.id, item.name, item.quantity, item.id, item.limit)
            }
            cartSubject.onNext(getCart()!!)
        }
        if (throwable is ReloadCartException) {
            // Reloads the cart, keeping delivery and promo settings, then resets storage to an
            // empty cart. The chain is subscribed and not awaited, and a failed reload goes back
            // through onErrorCart.
            reloadCart(true, true)
                .flatMapCompletable {
                    resetCart()
                }.subscribe()
        }
    }
}
