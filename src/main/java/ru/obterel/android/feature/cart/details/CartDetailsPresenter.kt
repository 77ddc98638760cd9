/*
 * Runs the checkout screen on Moxy. load fetches the cart, the current user and the saved payment
 * type together, and onLoaded copies them into the fields and pushes every block to viewState:
 * delivery type, address, time, payments, e-mail, compensation and totals. Later user actions
 * change a field and redraw only the block it affects. Address and delivery-type changes go
 * through other screens that change the cart on the server, after which load runs again.
 * onSubmitClick checks the fields in a fixed order, sendOrder chains the server calls, and
 * onOrderResult routes to payment, order details or an error dialog. Rx work runs on ioScheduler
 * and returns on mainScheduler, and its subscriptions go into disposables.
 */
package ru.obterel.android.feature.cart.details

import android.content.Context
import android.util.Patterns
import api.CartApi
import api.UserApi
import callback.ResultCallback
import checkout.state.PaymentItemBuilder
import contract.CartDetailsView
import entity.Compensation
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.subscribeBy
import model.Address
import model.Cart
import model.Delivery
import model.Delivery.DeliveryType
import model.DeliveryOptions
import model.OrderResult
import model.StopListStrategy
import model.User
import moxy.InjectViewState
import payment.OnlinePaymentInfo
import payment.PaymentItem
import payment.PaymentType
import payment.PaymentType.ChangeType
import paymentmethod.PaymentCardType
import ru.obterel.android.R
import ru.obterel.android.feature.cart.details.view_components.CartDetailsAddress
import ru.obterel.android.model.CachedPayment
import ru.obterel.android.model.CardItem
import ru.obterel.android.presenter.BasePresenter
import usecase.CartByDateUseCase
import java.util.Date
import javax.inject.Inject
import javax.inject.Named

/**
 * Checkout: loads the cart and the user, keeps the chosen delivery, time, address details,
 * payment, change and e-mail, and sends the order.
 */
@InjectViewState
class CartDetailsPresenter @Inject constructor(
    private val context: Context,
    private val cartApi: CartApi,
    private val userApi: UserApi,
    private val cartByDateUseCase: CartByDateUseCase,
    @Named("io") private val ioScheduler: Scheduler,
    @Named("main") private val mainScheduler: Scheduler,
) : BasePresenter<CartDetailsView>() {

    /**
     * Turns the payment types, saved cards, chosen card and chosen payment into the list items
     * that showPayments sends to the view.
     */
    private val paymentItemBuilder = PaymentItemBuilder()

    /**
     * Null until the first load succeeds. Until then paymentTypes and availableCompensations are
     * empty and the time zone is null.
     */
    private var cart: Cart? = null
    private var user: User? = null
    /**
     * Starts as DELIVERY and is replaced only when a loaded cart carries its own delivery type.
     */
    private var deliveryType = DeliveryType.DELIVERY
    private var address = Address()
    private var comment: String? = null
    private var selectedTime: Date? = null
    /**
     * onLoaded fills this from the saved server type only while it is still null, so a payment
     * chosen before a reload survives the reload.
     */
    private var payment: CachedPayment? = null
    /**
     * Id of the saved card for SAVED_CARD payments; onSubmitClick rejects such a payment while
     * this is null.
     */
    private var cardId: Int? = null
    /**
     * Sent with the order only for the CASH type; any other type sends 0.
     */
    private var change = 0
    /**
     * Taken from the user only while still null, so the first load sets it and later loads keep
     * what the field stored.
     */
    private var email: String? = null
    /**
     * Set by a successful order so that the payment callbacks can open its details afterwards.
     */
    private var orderId: Int? = null
    /**
     * Set by onBeforeDeliveryTypeOpen and consumed by the next attachView.
     */
    private var reloadOnReturn = false
    /**
     * The compensation last accepted by the server; the compensation block shows it as selected.
     */
    private var compensation: Compensation? = null

    /** The ways to pay that the server offers for the cart. */
    private val paymentTypes: List<PaymentType>
        get() = cart?.paymentTypes.orEmpty()

    /**
     * Lazy because it needs context strings. Only DELIVERY and SELF are offered.
     */
    private val deliveryTypes by lazy {
        listOf(
            Delivery(DeliveryType.DELIVERY, context.getString(R.string.delivery_type_delivery), context.getString(R.string.delivery_text)),
            Delivery(DeliveryType.SELF, context.getString(R.string.delivery_type_self), context.getString(R.string.self_delivery_text)),
        )
    }

    /**
     * Loads on the first attach; later attaches reload only when reloadOnReturn is set.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        load()
    }

    override fun attachView(view: CartDetailsView?) {
        super.attachView(view)
        // Coming back from the address screen: the cart carries the new delivery now.
        if (reloadOnReturn) {
            // Cleared before load so that a later attach does not reload again.
            reloadOnReturn = false
            load()
        }
    }

    /**
     * Only a refreshCart failure fails the zip. A user error becomes an empty User(), and a
     * payment-type error becomes an empty list, so saved is null. Example: if getPaymentType
     * fails, the Triple's third item is null and onLoaded leaves payment as it was.
     */
    private fun load() {
        viewState.showShimmer(true, true)
        disposables.add(
            Single.zip(
                cartApi.refreshCart(true),
                userApi.getCurrentUser().onErrorReturnItem(User()),
                cartApi.getPaymentType().map { listOf(it) }.onErrorReturnItem(emptyList()),
            ) { cart, user, saved -> Triple(cart, user, saved.firstOrNull()) }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribeBy(
                    onSuccess = { (cart, user, saved) -> onLoaded(cart, user, saved) },
                    onError = {
                        viewState.showShimmer(false, true)
                        viewState.showPaymentError()
                    },
                )
        )
    }

    /**
     * Each load takes the delivery type and address from the cart. The comment, email and payment
     * fields keep the values set earlier.
     */
    private fun onLoaded(cart: Cart, user: User, savedPayment: PaymentType?) {
        this.cart = cart
        this.user = user
        cart.deliveryType?.let { deliveryType = it }
        address = cart.address ?: Address()
        if (email == null) email = user.email
        if (payment == null) payment = savedPayment?.let { toCachedPayment(it) }
        viewState.setDeliveryTypes(deliveryTypes, deliveryType)
        showAddress()
        showTime()
        showPayments()
        viewState.setEmail(email)
        viewState.updateEmailVisibility(payment, null)
        viewState.showCompensation(availableCompensations, compensation)
        showTotals(cart)
        viewState.showShimmer(false, true)
    }

    private fun showTotals(cart: Cart) {
        // Example: totalPrice 1000 and spentBonuses 150 give a clean amount of 850; toInt drops
        // any fraction.
        val cleanAmount = cart.totalPrice - cart.spentBonuses
        viewState.showOrderTotals(null, cart.totalPrice.toFloat(), null, cart.spentBonuses, null, cleanAmount.toInt())
    }

    private fun showAddress() {
        // Skips null parts: street "A" with house "5" gives "A, 5". If both are null the result is
        // "", which ifBlank turns into null, so the block shows its empty-address text.
        val street = listOfNotNull(address.street, address.house).joinToString(", ").ifBlank { null }
        viewState.setAddressState(
            CartDetailsAddress.State(
                address = street,
                isDelivery = deliveryType == DeliveryType.DELIVERY,
                flat = address.flat,
                entrance = address.entrance,
                floor = address.floor,
                intercom = address.doorphone,
                comment = comment,
                isPrivateHouse = address.isPrivateHouse,
            )
        )
    }

    private fun showTime() {
        val now = Date()
        // With no chosen time (the nearest time), now is passed as the selected time.
        viewState.showDeliveryTime(deliveryType, now, null, selectedTime ?: now, cart?.timeZone, now)
    }

    /**
     * Rebuilds every payment item from the current fields, so it follows each change of payment or
     * card. The change row is shown only for CASH.
     */
    private fun showPayments() {
        val items = paymentItemBuilder.buildPaymentItems(paymentTypes, user?.cards.orEmpty(), null, cardId, payment)
        viewState.setPaymentTypes(items)
        viewState.showCurrentChange(payment?.typeKey == ChangeType.CASH.key, change)
    }

    /**
     * E-mail is required for every type except CASH. savedType marks a saved card or saved SBP
     * choice, as opposed to a plain one.
     */
    private fun toCachedPayment(type: PaymentType, savedType: PaymentCardType? = null) = CachedPayment(
        id = type.code,
        title = type.title,
        typeKey = type.type.key,
        savedType = savedType,
        isEmailRequired = type.type != ChangeType.CASH,
        isSbp = type.type == ChangeType.SBP,
        isGooglePay = type.type == ChangeType.GPAY,
    )

    private fun selectPayment(newPayment: CachedPayment?) {
        // Read before the assignment so that updateEmailVisibility receives the payment being
        // replaced.
        val prev = payment
        payment = newPayment
        viewState.updateEmailVisibility(newPayment, prev)
        showPayments()
    }

    /**
     * first throws NoSuchElementException when the cart offers no type of that kind.
     */
    private fun paymentType(type: ChangeType) = paymentTypes.first { it.type == type }

    fun onPaymentTypeClick(item: PaymentItem) {
        // Saved and plain cards both map to ONLINE, and Sbp and Other both map to SBP; savedType
        // tells each pair apart. Only the saved-card branch sets cardId.
        when (item) {
            is PaymentItem.SavedCard -> {
                cardId = item.savedCardId
                selectPayment(toCachedPayment(paymentType(ChangeType.ONLINE), PaymentCardType.SAVED_CARD))
            }
            is PaymentItem.Card -> selectPayment(toCachedPayment(paymentType(ChangeType.ONLINE)))
            is PaymentItem.Sbp -> selectPayment(toCachedPayment(paymentType(ChangeType.SBP), PaymentCardType.SAVED_SBP))
            is PaymentItem.Other -> selectPayment(toCachedPayment(paymentType(ChangeType.SBP)))
            is PaymentItem.Item -> selectPayment(toCachedPayment(paymentType(item.type)))
        }
    }

    fun onPaymentTypeSelected(cachedPayment: CachedPayment?) {
        selectPayment(cachedPayment)
        if (cachedPayment == null) return
        // Opens the card choice only for a plain online payment when the user has saved cards.
        if (cachedPayment.typeKey == ChangeType.ONLINE.key && cachedPayment.savedType == null && user?.cards.orEmpty().isNotEmpty()) {
            viewState.showChooseCardDialog(CHOOSE_CARD_KEY, cachedPayment.title)
        }
    }

    fun onCardSelected(item: CardItem) {
        cardId = item.id
        selectPayment(toCachedPayment(paymentType(ChangeType.ONLINE), PaymentCardType.SAVED_CARD))
        // Fire-and-forget: onErrorComplete swallows errors, and there is no observeOn because
        // nothing touches the view.
        disposables.add(userApi.setDefaultCard(item.id).subscribeOn(ioScheduler).onErrorComplete().subscribe())
    }

    /** The cards the choose-card dialog lists. */
    fun savedCards(): List<User.SavedCard> = user?.cards.orEmpty().map { it.copy(isSelected = it.id == cardId) }

    /** The payment ways the full payment list shows. */
    fun allPayments(): List<CachedPayment> = paymentTypes.map { toCachedPayment(it) }

    /** The compensations the server owes the user, which the order may take. */
    val availableCompensations: List<Compensation>
        get() = cart?.compensations.orEmpty()

    /**
     * The choice takes effect only after the server accepts it. The returned cart replaces the
     * current one, so totals and the list come from the server. On error the previous compensation
     * stays.
     */
    fun onCompensationSelected(compensation: Compensation) {
        disposables.add(
            cartApi.applyCompensations(listOf(compensation.id))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribeBy(
                    onSuccess = {
                        cart = it
                        this.compensation = compensation
                        viewState.showCompensation(availableCompensations, compensation)
                        showTotals(it)
                    },
                    onError = { viewState.showPaymentError() },
                )
        )
    }

    fun onSelectChangeClick() = viewState.showChangeRedesignDialog(payment)

    /** Sets the sum to give change from; 0 means no change is needed. */
    fun setChange(value: Int) {
        change = value
    }

    fun onChangeRedesignSelected(paymentType: CachedPayment?) {
        // A different non-null payment switches to it. Null or the same payment only redraws the
        // list, which also refreshes the change row.
        if (paymentType != null && paymentType != payment) selectPayment(paymentType) else showPayments()
    }

    // Each edit is shown back, so the address block a recreated view replays is the edited one.
    fun setFlat(flat: String) = updateAddress { address.flat = flat }

    fun setEntrance(entrance: String) = updateAddress { address.entrance = entrance }

    fun setFloor(floor: String) = updateAddress { address.floor = floor }

    /**
     * Intercom replaces the address through copy, while the other setters mutate it in place;
     * showAddress reads the current object either way.
     */
    fun setIntercom(intercom: String) = updateAddress { address = address.copy(doorphone = intercom) }

    fun setPrivateHouse(isPrivateHouse: Boolean) = updateAddress { address.isPrivateHouse = isPrivateHouse }

    fun setComment(comment: String) = updateAddress { this.comment = comment }

    private fun updateAddress(change: () -> Unit) {
        // Must run before showAddress, which reads the fields; the reverse order would show the
        // old value.
        change()
        showAddress()
    }

    /**
     * Stored only on focus loss, so onSubmitClick validates the text as of the last focus change.
     */
    fun onEmailFocusLost(email: String) { this.email = email }

    /**
     * Re-sends the current type so that the view shows it again after the dialog closed.
     */
    fun onAddressDialogClosed() = viewState.setDeliveryTypes(deliveryTypes, deliveryType)

    /** The address dialog sets the cart's delivery while it loads: then the checkout shows it. */
    fun setSelectAddressLoading(isLoading: Boolean) {
        viewState.showLoading(isLoading)
        // Reloads only on false, once the cart update has finished; true only shows the loader.
        if (!isLoading) load()
    }

    /**
     * Makes the next attachView reload, for a screen that changes the cart while this view is
     * detached.
     */
    fun onBeforeDeliveryTypeOpen() { reloadOnReturn = true }

    fun onDeliveryTypeSelected(type: DeliveryType) {
        // Picking the current type again does nothing. deliveryType itself changes only when a
        // later load brings the cart's new type.
        if (type != deliveryType) chooseAddress(type)
    }

    fun onChangeAddress() = chooseAddress(deliveryType)

    /** Delivery goes to an address of the address dialog; pickup to a place chosen on the map. */
    private fun chooseAddress(type: DeliveryType) =
        if (type == DeliveryType.DELIVERY) viewState.navigateToAddressSelect(type) else viewState.navigateToDeliveryType(type)

    /**
     * Does nothing before the cart has loaded.
     */
    fun onPaidDeliveryClick() { cart?.let { viewState.showDeliveryTerms(it) } }

    /**
     * null means the nearest time; it goes through the same stop-list check as a picked time.
     */
    fun onNearestTimeClick() = onDeliveryTimeSelected(null)

    fun onCustomTimeClick() =
        viewState.showDateTimePicker(Date(), selectedTime, deliveryType == DeliveryType.RESTAURANT, cart?.timeZone)

    /** The change button of the chosen time opens the picker again. */
    fun onChangeTimeClick() = onCustomTimeClick()

    /** Sets the order time (null: the nearest); the positions out of stock at that time go to the stop-list dialog. */
    fun onDeliveryTimeSelected(time: Date?) {
        selectedTime = time
        showTime()
        // The check runs after the time is stored and shown, and its result never undoes the
        // choice. It only opens the stop-list dialog when DeliveryOptions lists items.
        cartByDateUseCase.execute(object : ResultCallback<DeliveryOptions>() {
            override fun onSuccess(options: DeliveryOptions) {
                if (options.items.isNotEmpty()) viewState.showStopListDialog()
            }

            override fun onError(throwable: Throwable) = viewState.showPaymentError()
        }, CartByDateUseCase.Params(time, StopListStrategy.CHECK))
    }

    fun onSubmitClick() {
        // Local copies of the var properties let payment smart-cast to non-null in the later
        // branches.
        val payment = payment
        val email = email
        // Only the first failing check is shown. Example: DELIVERY with a blank street and no
        // payment shows only the address error.
        when {
            deliveryType == DeliveryType.UNDEFINED -> viewState.showDeliveryTypeError()
            deliveryType == DeliveryType.DELIVERY && address.street.isNullOrBlank() -> viewState.showAddressError()
            payment == null -> viewState.showPaymentTypesError()
            payment.isEmailRequired == true && (email.isNullOrBlank() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) ->
                viewState.showEmailError(email.isNullOrBlank())
            payment.savedType == PaymentCardType.SAVED_CARD && cardId == null -> viewState.showCardError()
            else -> sendOrder(payment, null)
        }
    }

    private fun sendOrder(payment: CachedPayment, onlinePaymentInfo: OnlinePaymentInfo?) {
        // Submit stays disabled until onOrderResult or the error handler turns it back on.
        viewState.setSubmitEnabled(false)
        // Matches by code first, then falls back to the first type of the same kind; that fallback
        // throws when none is left, before any request starts.
        val type = paymentTypes.firstOrNull { it.code == payment.id } ?: paymentType(ChangeType.fromKey(payment.typeKey))
        // The address goes to the cart with its flat, entrance, floor and intercom, as the order takes it
        val saveAddress = if (deliveryType == DeliveryType.DELIVERY) {
            cartApi.getDeliveryInfo(cart?.cityId, deliveryType, address, null, false, StopListStrategy.CHECK).map { true }
        } else {
            // Pickup has no address to store, so the chain starts with the payment check.
            Single.just(true)
        }
        // Each step runs only after the previous one succeeds. Any failure skips the rest,
        // re-enables submit and shows the payment error.
        disposables.add(
            // The payment way is kept as the preferred one, so the next checkout starts with it.
            saveAddress.flatMap { cartApi.isPaymentAvailable(type) }
                .flatMap { cartApi.createOrder(comment, type, if (type.type == ChangeType.CASH) change else 0, onlinePaymentInfo, email) }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribeBy(onSuccess = ::onOrderResult, onError = {
                    viewState.setSubmitEnabled(true)
                    viewState.showPaymentError()
                })
        )
    }

    private fun onOrderResult(result: OrderResult) {
        // Submit is re-enabled for every outcome.
        viewState.setSubmitEnabled(true)
        // Success cases are tried as QR link, then payment page, then order details. Failure cases
        // are tried as cart changed, then stop list, then the generic error.
        when {
            result.isOk -> {
                orderId = result.orderId
                // An order paid online is paid on the bank's page first (SBP: in the bank's app)
                when {
                    // !! throws NullPointerException if a QR link comes without a payment URL, as
                    // does the next branch if paymentUrl comes without intentUrl.
                    result.qrUrl != null -> viewState.openSbpOrPayment(result.paymentUrl!!, result.qrUrl, null)
                    result.paymentUrl != null -> viewState.openPaymentUrl(result.paymentUrl, result.intentUrl!!)
                    else -> viewState.openOrderDetails(result.orderId)
                }
            }
            result.isCartChanged -> viewState.showClosestSelfDialog()
            !result.cart?.stopList.isNullOrEmpty() -> viewState.showStopListDialog()
            else -> viewState.showPaymentError()
        }
    }

    fun onDialogDeclined() = viewState.setSubmitEnabled(true)

    /**
     * Both payment outcomes open the order stored by onOrderResult; orderId is null if no order
     * succeeded in this presenter.
     */
    fun onPaymentSuccess() = viewState.openOrderDetails(orderId)

    fun onPaymentPending() = viewState.openOrderDetails(orderId)

    fun onGooglePayToken(token: String) {
        // With no chosen payment, the token is dropped and the payment-type error shown. Otherwise
        // the order goes out with the token, the payment's id as provider and the cart total,
        // without onSubmitClick's checks.
        val payment = payment ?: return viewState.showPaymentTypesError()
        sendOrder(payment, OnlinePaymentInfo(OnlinePaymentInfo.Provider(payment.id), null, token, null, cart?.totalPrice))
    }

    private companion object {
        const val CHOOSE_CARD_KEY = "ru.goulash.mesto1pizza.CHOOSE_CARD_DIALOG"
    }
}
