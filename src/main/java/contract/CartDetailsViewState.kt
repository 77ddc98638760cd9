/*
 * A Moxy view state for the checkout screen. Each method wraps its call in a ViewCommand tagged
 * with the method's name. State calls use AddToEndSingleTagStrategy, which drops an older queued
 * command with the same tag. Once calls use OneExecutionStateStrategy, which removes the command
 * after it has run on a view. Commands are queued before they are applied, so a view that attaches
 * later gets the queue replayed.
 */
package contract

import entity.Compensation
import model.Cart
import model.Delivery
import model.Delivery.DeliveryType
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import payment.PaymentItem
import ru.obterel.android.feature.cart.details.view_components.CartDetailsAddress
import ru.obterel.android.model.CachedPayment
import java.util.Date

/**
 * What the screen shows (loading flags, totals, delivery, payment, address, e-mail) keeps its
 * newest value per command and replays on every attach; navigation, dialogs and errors run once.
 */
class CartDetailsViewState : MvpViewState<CartDetailsView>(), CartDetailsView {

    /**
     * The tag is the method name, so two setEmail calls in a row leave only the second one queued
     * and replayed.
     */
    private fun state(tag: String, action: (CartDetailsView) -> Unit) =
        command(tag, AddToEndSingleTagStrategy::class.java, action)

    /**
     * A run-once command made while no view is attached waits in the queue, runs on the next
     * attach and is then dropped.
     */
    private fun once(tag: String, action: (CartDetailsView) -> Unit) =
        command(tag, OneExecutionStateStrategy::class.java, action)

    /**
     * Shared by state and once; the strategy class decides how the queue treats the command.
     */
    private fun command(tag: String, strategy: Class<out StateStrategy>, action: (CartDetailsView) -> Unit) {
        val command = object : ViewCommand<CartDetailsView>(tag, strategy) {
            override fun apply(view: CartDetailsView) = action(view)
        }
        // Queuing first lets the strategy remove older commands before this one is stored.
        viewCommands.beforeApply(command)
        // With no attached view, the command stays queued for replay and afterApply is skipped.
        if (hasNotView()) return
        // The action runs on each attached view directly. Replays on a later attach go through the
        // command's apply, which calls the same action.
        views.forEach(action)
        // For once commands, this removes the command from the queue now that the views have run
        // it.
        viewCommands.afterApply(command)
    }

    override fun openMainScreen() = once("openMainScreen") { it.openMainScreen() }
    /**
     * The submit button's enabled flag is state, so a recreated view gets the last value.
     */
    override fun setSubmitEnabled(isEnabled: Boolean) = state("setSubmitEnabled") { it.setSubmitEnabled(isEnabled) }
    /**
     * Errors run once, so a rotation does not show the same error again.
     */
    override fun showEmailError(isEmptyEmail: Boolean) = once("showEmailError") { it.showEmailError(isEmptyEmail) }
    override fun showPaymentError() = once("showPaymentError") { it.showPaymentError() }
    /**
     * Navigation and payment pages are once commands; replaying them would open the page a second
     * time.
     */
    override fun openPaymentUrl(url: String, intentUrl: String) = once("openPaymentUrl") { it.openPaymentUrl(url, intentUrl) }
    override fun openBankInvoice(bankInvoiceId: String, url: String) =
        once("openBankInvoice") { it.openBankInvoice(bankInvoiceId, url) }
    override fun openSbpOrPayment(url: String, qrUrl: String?, bankInvoiceId: String?) =
        once("openSbpOrPayment") { it.openSbpOrPayment(url, qrUrl, bankInvoiceId) }
    override fun showDeliveryTerms(cart: Cart) = once("showDeliveryTerms") { it.showDeliveryTerms(cart) }
    override fun showSuccessMessage() = once("showSuccessMessage") { it.showSuccessMessage() }
    override fun showCompensation(availableCompensations: List<Compensation>?, selectedCompensation: Compensation?) =
        state("showCompensation") { it.showCompensation(availableCompensations, selectedCompensation) }
    override fun navigateToDeliveryType(selectedDeliveryType: DeliveryType) =
        once("navigateToDeliveryType") { it.navigateToDeliveryType(selectedDeliveryType) }
    override fun showCardError() = once("showCardError") { it.showCardError() }
    override fun showDeliveryTypeError() = once("showDeliveryTypeError") { it.showDeliveryTypeError() }
    override fun showPaymentTypesError() = once("showPaymentTypesError") { it.showPaymentTypesError() }
    override fun showAddressError() = once("showAddressError") { it.showAddressError() }
    override fun showStopListDialog() = once("showStopListDialog") { it.showStopListDialog() }
    /**
     * showLoading and showShimmer have separate tags, so both flags are kept and replayed on their
     * own.
     */
    override fun showLoading(value: Boolean) = state("showLoading") { it.showLoading(value) }
    /**
     * Only the newest totals are kept; a replay redraws them with all six values of the last call.
     */
    override fun showOrderTotals(
        deliveryPrice: Double?, amount: Float, gainedBonuses: Int?, usedBonuses: Int?, discount: Float?, cleanAmount: Int,
    ) = state("showOrderTotals") { it.showOrderTotals(deliveryPrice, amount, gainedBonuses, usedBonuses, discount, cleanAmount) }
    override fun showDeliveryTime(
        currentDeliveryType: DeliveryType, minimalDeliveryTime: Date?, timeMessage: String?,
        selectedDeliveryTime: Date?, currentTimeZone: String?, currentServerTime: Date?,
    ) = state("showDeliveryTime") {
        it.showDeliveryTime(currentDeliveryType, minimalDeliveryTime, timeMessage, selectedDeliveryTime, currentTimeZone, currentServerTime)
    }
    // Replayed without the previous type, so a recreated view restyles its submit button too.
    override fun updateEmailVisibility(newType: CachedPayment?, prevType: CachedPayment?) =
        state("updateEmailVisibility") { it.updateEmailVisibility(newType, null) }
    override fun setDeliveryTypes(deliveryTypes: List<Delivery>, selectedDeliveryType: DeliveryType) =
        state("setDeliveryTypes") { it.setDeliveryTypes(deliveryTypes, selectedDeliveryType) }
    override fun setAddressState(state: CartDetailsAddress.State) = state("setAddressState") { it.setAddressState(state) }
    override fun showCurrentChange(isVisible: Boolean, change: Int) = state("showCurrentChange") { it.showCurrentChange(isVisible, change) }
    /**
     * The picker is a one-off dialog: it opens when asked and does not open again after the view
     * is recreated.
     */
    override fun showDateTimePicker(minimalDeliveryTime: Date?, currentDeliveryTime: Date?, isRestaurant: Boolean, displayTimeZone: String?) =
        once("showDateTimePicker") { it.showDateTimePicker(minimalDeliveryTime, currentDeliveryTime, isRestaurant, displayTimeZone) }
    override fun showChooseCardDialog(key: String, gateway: String) = once("showChooseCardDialog") { it.showChooseCardDialog(key, gateway) }
    override fun openOrderDetails(orderNumber: Int?) = once("openOrderDetails") { it.openOrderDetails(orderNumber) }
    override fun setEmail(email: String?) = state("setEmail") { it.setEmail(email) }
    override fun showChangeRedesignDialog(forType: CachedPayment?) = once("showChangeRedesignDialog") { it.showChangeRedesignDialog(forType) }
    override fun showClosestSelfDialog() = once("showClosestSelfDialog") { it.showClosestSelfDialog() }
    override fun navigateToAddressSelect(selectedDeliveryType: DeliveryType) =
        once("navigateToAddressSelect") { it.navigateToAddressSelect(selectedDeliveryType) }
    /**
     * The payment list replaces any earlier list on replay.
     */
    override fun setPaymentTypes(paymentTypes: List<PaymentItem>) = state("setPaymentTypes") { it.setPaymentTypes(paymentTypes) }
    override fun showShimmer(isVisible: Boolean, isWithDeliveryTypes: Boolean) =
        state("showShimmer") { it.showShimmer(isVisible, isWithDeliveryTypes) }
}
