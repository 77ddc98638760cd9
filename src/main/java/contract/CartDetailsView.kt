/*
 * A Moxy view contract for the checkout screen. The presenter drives the screen through these
 * calls, and CartDetailsViewState decides which calls are replayed to a recreated view and which
 * run once.
 */
package contract

import entity.Compensation
import model.Cart
import model.Delivery
import model.Delivery.DeliveryType
import moxy.MvpView
import payment.PaymentItem
import ru.obterel.android.feature.cart.details.view_components.CartDetailsAddress
import ru.obterel.android.model.CachedPayment
import java.util.Date

/** The checkout screen: delivery, time, payment and the order totals. */
interface CartDetailsView : MvpView {
    fun openMainScreen()
    fun setSubmitEnabled(isEnabled: Boolean)
    fun showEmailError(isEmptyEmail: Boolean)
    fun showPaymentError()
    fun openPaymentUrl(url: String, intentUrl: String)
    fun openBankInvoice(bankInvoiceId: String, url: String)
    fun openSbpOrPayment(url: String, qrUrl: String?, bankInvoiceId: String?)
    fun showDeliveryTerms(cart: Cart)
    fun showSuccessMessage()
    fun showCompensation(availableCompensations: List<Compensation>?, selectedCompensation: Compensation?)
    fun navigateToDeliveryType(selectedDeliveryType: DeliveryType)
    fun showCardError()
    fun showDeliveryTypeError()

    /** The selector shows no error state of its own, so there is nothing to clear. */
    fun clearDeliveryTypeError() = Unit
    fun showPaymentTypesError()
    fun showAddressError()
    fun showStopListDialog()
    fun showLoading(value: Boolean)
    /**
     * The amounts mix types: amount and discount are Float, the delivery price is Double and
     * cleanAmount is an Int. Gained and used bonuses may be null.
     */
    fun showOrderTotals(
        deliveryPrice: Double?,
        amount: Float,
        gainedBonuses: Int?,
        usedBonuses: Int?,
        discount: Float?,
        cleanAmount: Int,
    )
    /**
     * Carries the server's current time and time zone along with the chosen and earliest times;
     * any of the dates may be null.
     */
    fun showDeliveryTime(
        currentDeliveryType: DeliveryType,
        minimalDeliveryTime: Date?,
        timeMessage: String?,
        selectedDeliveryTime: Date?,
        currentTimeZone: String?,
        currentServerTime: Date?,
    )
    /**
     * Receives the new payment and the one before it; the view state replays this call with no
     * previous payment.
     */
    fun updateEmailVisibility(newType: CachedPayment?, prevType: CachedPayment?)
    fun setDeliveryTypes(deliveryTypes: List<Delivery>, selectedDeliveryType: DeliveryType)
    fun setAddressState(state: CartDetailsAddress.State)
    fun showCurrentChange(isVisible: Boolean, change: Int)
    /**
     * isRestaurant and displayTimeZone are passed along with the minimum and current times for the
     * picker.
     */
    fun showDateTimePicker(minimalDeliveryTime: Date?, currentDeliveryTime: Date?, isRestaurant: Boolean, displayTimeZone: String?)
    fun showChooseCardDialog(key: String, gateway: String)
    fun openOrderDetails(orderNumber: Int?)
    fun setEmail(email: String?)
    fun showChangeRedesignDialog(forType: CachedPayment?)
    fun showClosestSelfDialog()
    fun navigateToAddressSelect(selectedDeliveryType: DeliveryType)
    fun setPaymentTypes(paymentTypes: List<PaymentItem>)
    fun showShimmer(isVisible: Boolean, isWithDeliveryTypes: Boolean)
}
