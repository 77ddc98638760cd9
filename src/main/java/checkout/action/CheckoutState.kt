/*
 * Plain data types for checkout logic: the whole screen state, the changes between two states, and
 * the results that stop an order. Each one is a value, so a new state or change is a new object
 * rather than an edit.
 */
package checkout.action

import model.Address
import model.Delivery.DeliveryType
import ru.obterel.android.model.CachedPayment

/** What the checkout shows and what its checks read (checkout.state). */
data class CheckoutState(
    val deliveryTypes: List<DeliveryType>,
    val deliveryType: DeliveryType,
    val deliveryState: DeliveryState?,
    val addressDetails: String?,
    val timeSlot: String?,
    val timeTitle: String?,
    val pickupTime: String?,
    val intervalText: String?,
    val cityId: Int?,
    val cityName: String?,
    val deliveryPrice: Double?,
    val bonusDiscount: Double?,
    val discountText: String?,
    val discount: Double?,
    val bonuses: Int?,
    val sum: Double?,
    val payments: List<CachedPayment>,
    val selectedPayment: CachedPayment?,
    val selectedPaymentId: Int?,
    val email: String?,
) {
    /**
     * Where the order goes: no address yet, a delivery address that may still need confirming, or
     * a pickup store given by its id.
     */
    sealed class DeliveryState {
        object NoAddress : DeliveryState()

        data class DeliveryAddress(val address: Address, val isConfirmed: Boolean) : DeliveryState()

        data class PickupAddress(val storeId: Int) : DeliveryState()
    }
}

/** What changed between two checkout states (checkout.state.CheckoutStateDiffer). */
sealed class CheckoutChange {
    data class DeliveryOptionsChanged(val deliveryTypes: List<DeliveryType>, val deliveryType: DeliveryType) : CheckoutChange()

    data class TimeChanged(
        val deliveryType: DeliveryType,
        val timeSlot: String?,
        val pickupTime: String?,
        val timeTitle: String?,
        val intervalText: String?,
    ) : CheckoutChange()

    /**
     * Carries the new state's delivery state as it is, so null stays distinct from NoAddress.
     */
    data class AddressChanged(val deliveryState: CheckoutState.DeliveryState?, val addressDetails: String?) : CheckoutChange()

    data class CityChanged(val cityId: Int?, val cityName: String?) : CheckoutChange()

    /**
     * Every money field is nullable, so any part of the totals may be absent, and that is kept
     * apart from zero.
     */
    data class PriceChanged(
        val deliveryPrice: Double?,
        val bonusDiscount: Double?,
        val discountText: String?,
        val discount: Double?,
        val sum: Double?,
        val bonuses: Int?,
    ) : CheckoutChange()

    data class PaymentsChanged(val payments: List<CachedPayment>) : CheckoutChange()

    /**
     * Holds both the new and the previous payment, so the receiver can compare them.
     */
    data class CartChanged(val payment: CachedPayment?, val previous: CachedPayment?) : CheckoutChange()

    data class CouponChanged(val email: String?) : CheckoutChange()

    /**
     * Unlike the state's nullable selectedPaymentId, this always carries an id.
     */
    data class PaymentChanged(val isCashOnDelivery: Boolean, val selectedPaymentId: Int) : CheckoutChange()
}

/** Where checkout.state.CheckoutActionResolver stops the order, and why. */
sealed interface CheckoutResult

/**
 * The object results carry nothing and compare by identity; only DeliveryTypeAction and
 * NoAddressAction hold data.
 */
object UndefinedAction : CheckoutResult
object EmptyCartAction : CheckoutResult
object ForbiddenAddressAction : CheckoutResult
data class DeliveryTypeAction(val deliveryType: DeliveryType) : CheckoutResult
object UnknownCityAction : CheckoutResult
data class NoAddressAction(val isEmailEmpty: Boolean) : CheckoutResult
object NoCartStoreAction : CheckoutResult
object CartErrorAction : CheckoutResult
