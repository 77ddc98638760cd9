/*
 * Compares an old and a new checkout state and reports which screen blocks need updating, as a
 * list of CheckoutChange values. Nine sections each compare one group of fields and add at most
 * one change, which carries only the new state's values. A null old state makes every section
 * fire, so the first call yields the full set of nine changes. A null new state yields an empty
 * list. Changes always come in the fixed section order, from delivery options to the selected
 * payment.
 */
package checkout.state

import checkout.action.CheckoutChange
import checkout.action.CheckoutState
import model.Delivery.DeliveryType
import payment.PaymentType.ChangeType

/**
 * Сравнивает два экземпляра [CheckoutState] и возвращает список изменений [CheckoutChange].
 */
class CheckoutStateDiffer {

    fun computeChanges(
        oldState: CheckoutState?,
        newState: CheckoutState?
    ): List<CheckoutChange> {
        val changes = mutableListOf<CheckoutChange>()
        // The empty list is returned even when the old state was not null, so clearing the state
        // emits nothing.
        if (newState == null) return changes

        // --- 1) Типы доставки ---
        if (oldState == null || oldState.deliveryTypes.toSet() != newState.deliveryTypes.toSet() || oldState.deliveryType != newState.deliveryType) {
            // Both lists are compared as sets, so reordering or duplicated entries alone emit
            // nothing, while a new selected type alone re-emits the full option list.
            changes += CheckoutChange.DeliveryOptionsChanged(newState.deliveryTypes, newState.deliveryType)
        }

        // --- 2) Время доставки / самовывоза ---
        if (oldState == null ||
            oldState.deliveryType != newState.deliveryType ||
            oldState.timeTitle != newState.timeTitle ||
            oldState.pickupTime != newState.pickupTime ||
            oldState.timeSlot != newState.timeSlot ||
            oldState.intervalText != newState.intervalText
        ) {
            // Also fires on a delivery type switch even when every time field is unchanged.
            changes += CheckoutChange.TimeChanged(
                deliveryType = newState.deliveryType,
                timeSlot = newState.timeSlot,
                pickupTime = newState.pickupTime,
                timeTitle = newState.timeTitle,
                intervalText = newState.intervalText,
            )
        }

        // --- 3) Адрес ---
        if (oldState == null ||
            !isSameAddress(oldState.deliveryState, newState.deliveryState) ||
            oldState.addressDetails != newState.addressDetails
        ) {
            // Address identity comes from isSameAddress, which looks only at some fields;
            // addressDetails is compared separately by equals.
            changes += CheckoutChange.AddressChanged(newState.deliveryState, newState.addressDetails)
        }

        // --- 4) Город ---
        if (oldState == null ||
            oldState.cityName != newState.cityName ||
            oldState.cityId != newState.cityId
        ) {
            changes += CheckoutChange.CityChanged(newState.cityId, newState.cityName)
        }

        // --- 5) Стоимость доставки, скидки ---
        val newDeliveryPrice =
            if (newState.deliveryType == DeliveryType.DELIVERY) newState.deliveryPrice else null
        // On the first call oldState is null, so the old price is null too. Example: DELIVERY with
        // price 150 becoming another type with price 150 gives old 150 and new null, so
        // PriceChanged fires with a null delivery price.
        val oldDeliveryPrice =
            if (oldState?.deliveryType == DeliveryType.DELIVERY) oldState.deliveryPrice else null

        // Any type other than DELIVERY reports a null delivery price, on both sides of the
        // comparison. For example, pickup shows no delivery cost.
        if (oldState == null ||
            oldDeliveryPrice != newDeliveryPrice ||
            oldState.bonusDiscount != newState.bonusDiscount ||
            oldState.discountText != newState.discountText ||
            oldState.discount != newState.discount ||
            oldState.bonuses != newState.bonuses ||
            oldState.sum != newState.sum
        ) {
            changes += CheckoutChange.PriceChanged(
                deliveryPrice = newDeliveryPrice,
                bonusDiscount = newState.bonusDiscount,
                discountText = newState.discountText,
                discount = newState.discount,
                sum = newState.sum,
                bonuses = newState.bonuses
            )
        }

        // --- 6) Платежи ---
        if (oldState == null || oldState.payments.toSet() != newState.payments.toSet()) {
            // Compared as sets, so a reordered payment list emits no change.
            changes += CheckoutChange.PaymentsChanged(newState.payments)
        }

        // --- 7) Способ оплаты ---
        if (oldState == null || oldState.selectedPayment != newState.selectedPayment) {
            // Carries the previous selection as well, which is null on the first call.
            changes += CheckoutChange.CartChanged(newState.selectedPayment, oldState?.selectedPayment)
        }

        // --- 8) Email ---
        if (oldState == null || oldState.email != newState.email) {
            changes += CheckoutChange.CouponChanged(newState.email)
        }

        // --- 9) Выбранный платёж ---
        if (oldState == null ||
            oldState.selectedPaymentId != newState.selectedPaymentId ||
            oldState.selectedPayment != newState.selectedPayment ||
            oldState?.deliveryType != newState.deliveryType
        ) {
            // Recomputed on a delivery type switch because isCashOnDelivery depends on the type as
            // well as the payment.
            val paymentTypeKey = newState.selectedPayment?.typeKey
            // Example: a CASH key with DELIVERY gives true; the same CASH payment with any other
            // delivery type gives false.
            val isCashOnDelivery =
                ChangeType.fromKey(paymentTypeKey) == ChangeType.CASH &&
                        newState.deliveryType == DeliveryType.DELIVERY
            // A null selectedPaymentId is sent as 0.
            changes += CheckoutChange.PaymentChanged(
                isCashOnDelivery = isCashOnDelivery,
                selectedPaymentId = newState.selectedPaymentId ?: 0,
            )
        }

        // A state identical to the old one in every compared field yields an empty list.
        return changes
    }

    /**
     * Вспомогательная функция — проверяет, совпадают ли два адреса доставки или самовывоза.
     */
    fun isSameAddress(
        oldAddress: CheckoutState.DeliveryState?,
        newAddress: CheckoutState.DeliveryState?
    ): Boolean {
        // Each kind matches only the same kind. Two nulls, or any mismatched kinds, count as
        // different, so a null deliveryState on both sides still emits AddressChanged on every
        // call.
        return when {
            // Two delivery addresses match when address and isConfirmed are equal; their other
            // fields are ignored.
            oldAddress is CheckoutState.DeliveryState.DeliveryAddress -> {
                newAddress is CheckoutState.DeliveryState.DeliveryAddress &&
                        newAddress.address == oldAddress.address &&
                        newAddress.isConfirmed == oldAddress.isConfirmed
            }
            // Pickup addresses match on storeId alone.
            oldAddress is CheckoutState.DeliveryState.PickupAddress -> {
                newAddress is CheckoutState.DeliveryState.PickupAddress &&
                        newAddress.storeId == oldAddress.storeId
            }
            oldAddress is CheckoutState.DeliveryState.NoAddress -> newAddress is CheckoutState.DeliveryState.NoAddress
            else -> false
        }
    }
}
