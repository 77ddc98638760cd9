/*
 * Declares the reactive cart contract. Most edits, from items and gifts to bonuses, promo codes
 * and the city, answer with a Single of the resulting Cart. Order creation, delivery lookups,
 * stop-list checks and owner replacement return their own result types. Callers watch the cart and
 * its state through Subjects from observeCartChanges and observeCartState, and watch errors and
 * bare update signals through Observables.
 */
package api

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
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.Unit

interface CartApi {

    /**
     * Declared as var, so any holder of a CartApi can both read and change this flag.
     */
    var allowUpdates: Boolean

    fun reloadCart(saveDelivery: Boolean, savePromo: Boolean): Single<Cart>

    /**
     * needUpdate is nullable, so callers may pass null as well as true or false.
     */
    fun refreshCart(needUpdate: Boolean?): Single<Cart>

    /**
     * A Subject is both an Observable and an Observer, so callers get a stream they could also
     * push carts into.
     */
    fun observeCartChanges(): Subject<Cart>

    fun addItem(id: Int): Single<Cart>

    fun removeItem(id: Int): Single<Cart>

    fun changeItemCount(id: Int): Single<Cart>

    fun replaceItem(newCartItem: CartItem, comments: List<Int>?): Single<Cart>

    fun updateItems(cartItems: List<CartItem>, isRemoveAllItems: Boolean): Single<Cart>

    /**
     * The map is keyed and valued by Int.
     */
    fun updateAdditionalProducts(additional: Map<Int, Int>): Single<Cart>

    /**
     * Only the payment type and change are required. The result is an OrderResult, not a Cart.
     */
    fun createOrder(
        comment: String?,
        type: PaymentType,
        change: Int,
        onlinePaymentInfo: OnlinePaymentInfo?,
        email: String?
    ): Single<OrderResult>

    /**
     * Both arguments are nullable, so either one may be left out.
     */
    fun applyBonuses(bonuses: Int?, paidAllBonus: Boolean?): Single<Cart>

    fun setCustomerInfo(info: Address.AddressInfo): Single<Cart>

    fun getPaymentType(): Single<PaymentType>

    fun isPaymentAvailable(type: PaymentType): Single<Boolean>

    fun getLastObtainedCart(): Single<Cart>

    fun getDeliveryInfo(
        cityId: Int?,
        deliveryType: Delivery.DeliveryType,
        address: Address?,
        departmentId: Int?,
        isClosestSelf: Boolean,
        stopListStrategy: StopListStrategy
    ): Single<DeliveryOptions>

    fun selectGifts(gifts: List<Gift>): Single<Cart>

    fun removeItems(ids: List<Int>): Single<Cart>

    fun setCity(cityId: Int): Single<Cart>

    fun checkStopList(
        time: String?,
        stopListStrategy: StopListStrategy
    ): Single<DeliveryOptions>

    /**
     * Completes without handing back a Cart, unlike the item edits.
     */
    fun resetCart(): Completable

    fun replaceOrderOwner(
        toReplace: Boolean,
        orderId: String?,
        owner: String?,
        stopListStrategy: StopListStrategy
    ): Single<OrderReplaceResult>

    fun applyCompensations(compensations: List<Int>): Single<Cart>

    fun observeErrors(): Observable<Throwable>

    fun observeCartState(): Subject<CartState>

    fun applyPromoCode(code: String): Single<Cart>

    fun togglePromoEvent(id: Int, isEnabled: Boolean): Single<Cart>

    fun enablePromoEvents(ids: List<Int>): Single<Cart>

    fun approveIngredientChange(ingredientId: Int): Single<Cart>

    /**
     * Emits Unit, so subscribers learn only that an update happened, not what it contained.
     */
    fun observeUpdates(): Observable<Unit>
}
