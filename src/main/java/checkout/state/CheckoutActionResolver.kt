package checkout.state

import checkout.action.CartErrorAction
import checkout.action.CheckoutResult
import checkout.action.CheckoutState
import checkout.action.DeliveryTypeAction
import checkout.action.EmptyCartAction
import checkout.action.ForbiddenAddressAction
import checkout.action.NoAddressAction
import checkout.action.NoCartStoreAction
import checkout.action.UndefinedAction
import checkout.action.UnknownCityAction
import checkout.action.CheckoutState.DeliveryState
import credentials.CredentialStore
import order.Cart
import model.Delivery.DeliveryType
import payment.PaymentType.ChangeType
import order.Product
import util.AddressUtils

/**
 * The checks run in a fixed order and the first failure decides the result. Reordering them
 * changes which action is returned when several fail at once.
 */
class CheckoutActionResolver(
    private val credentialStore: CredentialStore
) {
    /** Результат: null = все OK, CheckoutResult = ошибка/навигация */
    fun resolveAction(state: CheckoutState, cart: Cart): CheckoutResult? {
        // 1. Тип доставки не определён
        if (state.deliveryType == DeliveryType.UNDEFINED) return UndefinedAction

        // 2. Адрес не выбран
        if (state.deliveryState is DeliveryState.NoAddress) return EmptyCartAction

        // 3. Некорректный адрес доставки
        (state.deliveryState as? DeliveryState.DeliveryAddress)?.let { deliveryAddress ->
            if (state.deliveryType == DeliveryType.DELIVERY && !deliveryAddress.isAddressValid()) {
                return ForbiddenAddressAction
            }
        }

        // 4. Тайм-слот не выбран
        if (state.timeSlot == null && state.deliveryType != DeliveryType.RESTAURANT) {
            // Restaurant orders need no time slot. Any other type reaching here without one
            // returns this action.
            return DeliveryTypeAction(state.deliveryType)
        }

        // 5. Неизвестный способ оплаты
        if (ChangeType.fromKey(state.selectedPayment?.typeKey) == ChangeType.UNDEFINED) {
            return UnknownCityAction
        }

        // 6. Не пройдена проверка для выбранного способа оплаты
        if (!state.passesEmailCheck()) {
            return NoAddressAction(state.email.isNullOrEmpty())
        }

        // 7. Нет сохранённых учётных данных
        if (credentialStore.token == null) {
            return NoCartStoreAction
        }

        // 8. В корзине есть недоступные товары
        val products = cart.products ?: emptyList<Product>()
        val cartItems = cart.items

        // Only an unavailable product that some cart item references blocks checkout.
        val unavailableProduct = products.firstOrNull { product ->
            !product.isAvailable && cartItems.any { it.productIds.contains(product.id) }
        }

        if (unavailableProduct != null) return CartErrorAction

        return null // все OK
    }

    /**
     * A confirmed or exact address passes even without a house. Otherwise the house must be
     * non-blank.
     */
    fun CheckoutState.DeliveryState.DeliveryAddress.isAddressValid(): Boolean {
        if (isConfirmed) return true
        if (address.isExact) return true
        return !address.house.isNullOrBlank()
    }

    fun CheckoutState.passesEmailCheck(): Boolean {
        // A null payment, or one whose requiresValidation is not true, passes without checking the
        // email.
        return selectedPayment?.requiresValidation != true || AddressUtils.isValid(email)
    }
}
