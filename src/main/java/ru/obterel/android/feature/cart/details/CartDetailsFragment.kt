/*
 * Renders the checkout details screen and turns user input into calls on CartDetailsPresenter,
 * which pushes state back through the CartDetailsView methods overridden here. Child dialogs
 * answer through fragment result listeners keyed by fixed strings, and each answer becomes a
 * presenter call; payment screens answer through onActivityResult. Two routers are kept: the
 * injected one moves inside the checkout flow and handles the toolbar back, while the activity's
 * router replaces the whole stack for the order and main screens. providePresenter hands back the
 * injected field, so the injector call in onCreate must come before anything reads presenter.
 */
package ru.obterel.android.feature.cart.details

import paymenttype.PaymentTypeAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import appbar.CartToolbarModel
import base.BaseFragment
import composables.CartAppBar
import contract.CartDetailsView
import decorations.SpacingDecoration
import delegates.viewBinding
import terms.DeliveryTermsDialog
import terms.DeliveryTermsProvider
import app.injection.CartInjector
import model.Cart
import entity.Compensation
import model.Delivery
import model.Delivery.DeliveryType
import extensions.ScrollOverlapListener
import extensions.addScrollOverlapListener
import extensions.dp
import extensions.hide
import extensions.show
import dev.chrisbanes.insetter.applyInsetter
import invoice.BankInvoicePaymentHelper
import java.util.Date
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import com.github.terrakok.cicerone.Router
import ru.obterel.android.MainActivity
import ru.obterel.android.Navigator
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentCartDetailsBinding
import ru.obterel.android.feature.cart.confirmation.dialog.card.ChooseCardFragment
import ru.obterel.android.feature.cart.confirmation.dialog.closestself.DeliveryClosestSelfDialog
import ru.obterel.android.feature.cart.confirmation.dialog.compensation.CompensationDialog
import ru.obterel.android.feature.cart.confirmation.dialog.payment.CartChangeRedesignDialog
import ru.obterel.android.feature.cart.confirmation.dialog.payment.CartPaymentFragment
import ru.obterel.android.feature.cart.confirmation.dialog.sbp.SbpPaymentDialog
import ru.obterel.android.feature.cart.delivery.dialog.promoevent.BonusesAndPromocodesFragment
import ru.obterel.android.feature.cart.details.dialogs.date.SelectDateTimeNewDialog
import ru.obterel.android.feature.cart.details.dialogs.select_address.CartDetailsSelectAddressDialog
import ru.obterel.android.feature.cart.details.dialogs.select_address.SelectAddressParams
import ru.obterel.android.feature.cart.details.view_components.CartDetailsAddress
import ru.obterel.android.model.CachedPayment
import ru.obterel.android.model.CardItem
import payment.PaymentItem
import ru.obterel.android.view.activity.PaymentActivity
import ru.obterel.android.view.component.design_system.GoulashButton
import ru.obterel.android.view.component.design_system.GoulashDeliveryTypeSelector
import ru.obterel.android.view.component.design_system.GoulashInputLayout
import ru.obterel.android.view.dialog.StopListDialog
import snackbar.SnackbarHelper
import utils.DateFormatter
import utils.PaymentTokenParser
import money.MoneyFormatter
import utils.TimeDiffCalculator
import utils.hideKeyboard
import com.google.android.gms.wallet.PaymentData
import com.google.android.material.snackbar.Snackbar

/**
 * Serves as the View that the presenter drives and as the CartDetailsHost; the screen and toolbar
 * layouts come from the two layout id overrides.
 */
class CartDetailsFragment : BaseFragment(), CartDetailsView, CartDetailsHost {
    /** The activity's router: the order and the main screen open above the checkout's flow. */
    lateinit var appRouter: Router
    /**
     * Injected router for navigation inside the checkout: the toolbar back button exits through
     * it, and navigateToDeliveryType pushes the address selection screen onto it.
     */
    @Inject
    override lateinit var router: Router

    /**
     * Field-injected and also handed to Moxy. providePresenter returns this same instance, so it
     * has to be assigned by the injector call in onCreate before the presenter is first requested.
     */
    @Inject
    @InjectPresenter
    override lateinit var presenter: CartDetailsPresenter
    /**
     * Bound to the fragment's view, so it may be used only while that view exists; methods that
     * touch it repeatedly copy it into a local first.
     */
    private val binding by viewBinding(FragmentCartDetailsBinding::bind)

    override fun getLayoutId(): Int? = R.layout.fragment_cart_details

    override fun getToolbarLayoutId(): Int? = R.layout.layout_cart_details_appbar

    /**
     * Gives Moxy the injected presenter instead of letting it build a new one, so Moxy and the
     * injector share a single presenter.
     */
    @ProvidePresenter
    fun providePresenter(): CartDetailsPresenter = presenter

    /**
     * Built on first use in initViews. A tap on a payment type goes straight to the presenter; the
     * adapter keeps no selection of its own, and setPaymentTypes refreshes its data.
     */
    private val paymentTypesAdapter by lazy { PaymentTypeAdapter(presenter::onPaymentTypeClick) }

    /**
     * Injection runs first so that presenter and router are set before super.onCreate and before
     * any later lifecycle step reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        provideComponent(CartInjector::class.java).injectCartDetails(this)
        // Taken from the hosting activity once per fragment instance; openMainScreen and
        // openOrderDetails navigate through it.
        appRouter = globalRouter()
        super.onCreate(savedInstanceState)
    }

    /**
     * Sets up the view in a fixed order: bonus area, then result listeners, then click listeners,
     * then views, then the Compose toolbar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bonuses child is committed only on first creation; after recreation the child
        // fragment manager restores the committed child, so replacing it again is not needed.
        if (savedInstanceState == null) {
            setupBonusesFragment()
        } else {
            // The restored view shows the container as the layout has it, so it follows the user again.
            binding.paymentBonusesContainer.isVisible = !userSession.isGuest
        }
        // Called on every new view. A second listener registered for the same request key replaces
        // the first, so listeners do not pile up across view recreations.
        setupFragmentListeners()
        setupClickListeners()
        initViews()
        initCompose()
    }

    /**
     * Hosts the Compose app bar inside the toolbar view.
     */
    private fun initCompose() {
        val appBarModel = CartToolbarModel(getString(R.string.cart_toolbar_title))
        binding.toolbar.apply {
            // Ties the composition to the view lifecycle, so it is disposed when the view is
            // destroyed even if the fragment instance lives on.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner.lifecycle)
            )
            setContent {
                CartAppBar(
                    model = appBarModel,
                    showBackButton = true,
                    onBackClick = router::exit,
                )
            }
        }
    }

    /**
     * Registers the child fragment result listeners and the address and email input callbacks. The
     * address listener is bound to the fragment itself, the payment type and card listeners to the
     * view lifecycle, so the latter two are dropped each time the view goes away.
     */
    private fun setupFragmentListeners() {
        childFragmentManager.setFragmentResultListener(
            "CartDetailsSelectAddressDialog.REQUEST_VIEW",
            this,
            ::onSelectAddressResult,
        )
        // The bonuses child reports its loading state here, and that state drives the same payment
        // loading overlay as showLoading.
        BonusesAndPromocodesFragment.setLoadingResultListener(childFragmentManager, this, ::showLoading)
        childFragmentManager.setFragmentResultListener(
            "ru.goulash.mesto1pizza.CHOOSE_PAYMENT_TYPE_DIALOG",
            viewLifecycleOwner,
            ::onPaymentTypeResult
        )
        childFragmentManager.setFragmentResultListener(
            "ru.goulash.mesto1pizza.CHOOSE_CARD_DIALOG",
            viewLifecycleOwner,
            ::onChooseCardResult
        )

        // Each edit in the address component goes straight to the matching presenter setter; the
        // fragment keeps no copy of flat, entrance, floor, intercom, private-house flag or
        // comment.
        binding.address.setOnChangeAddressInfo(object : CartDetailsAddress.OnChangeAddressInfoListener {
            override fun onFlatChanged(flat: String) {
                presenter.setFlat(flat)
            }

            override fun onEntranceChanged(entrance: String) {
                presenter.setEntrance(entrance)
            }

            override fun onFloorChanged(floor: String) {
                presenter.setFloor(floor)
            }

            override fun onIntercomChanged(intercom: String) {
                presenter.setIntercom(intercom)
            }

            override fun onPrivateHouseChanged(isPrivateHouse: Boolean) {
                presenter.setPrivateHouse(isPrivateHouse)
            }

            override fun onCommentChanged(comment: String) {
                presenter.setComment(comment)
            }

        })

        // The email field is checked only when it loses focus, not on every keystroke.
        binding.ilEmail.setOnFocusChangeListener { hasFocus ->
            onEmailFocusChanged(hasFocus)
        }
    }
    /**
     * A result bundle without a card parcel is ignored, and the presenter is not called.
     */
    private fun onChooseCardResult(requestKey: String, result: Bundle) {
        val item: CardItem = result.getParcelable("ru.goulash.mesto1pizza.CHOOSE_CARD") ?: return
        presenter.onCardSelected(item)
    }

    /**
     * The text is read on every focus change, but it reaches the presenter only when focus is
     * lost.
     */
    private fun onEmailFocusChanged(hasFocus: Boolean) {
        val enteredEmail = binding.ilEmail.text.toString()
        if (!hasFocus) presenter.onEmailFocusLost(enteredEmail)
    }

    /**
     * Keys are tested in order and the first match wins. A bundle that carries the
     * closed-without-changing key is treated as a close even if it also holds a delivery type.
     */
    private fun onSelectAddressResult(key: String, bundle: Bundle) = when {
        bundle.containsKey("CartDetailsSelectAddressDialog.KEY_DIALOG_CLOSED_WITHOUT_CHANGING") -> {
            presenter.onAddressDialogClosed()
        }

        bundle.containsKey("CartDetailsSelectAddressDialog.KEY_SELECTED_DELIVERY_TYPE") -> {
            // Falls back to the UNDEFINED ordinal if the key holds no int.
            val newDeliveryTypeId = bundle.getInt(
                "CartDetailsSelectAddressDialog.KEY_SELECTED_DELIVERY_TYPE",
                DeliveryType.UNDEFINED.ordinal
            )
            // The stored int must be a valid DeliveryType ordinal; entries[] throws for any other
            // index.
            val newDeliveryType = DeliveryType.entries[newDeliveryTypeId]
            // UNDEFINED is handled as a plain close. Any other type, e.g. DELIVERY, opens the
            // address selection screen for that type.
            if (newDeliveryType == DeliveryType.UNDEFINED) {
                presenter.onAddressDialogClosed()
            } else {
                navigateToDeliveryType(newDeliveryType)
            }
        }

        // The dialog can ask for the loading state while it works; the flag goes to the presenter,
        // not directly to the overlay.
        bundle.containsKey("CartDetailsSelectAddressDialog.KEY_IS_NEED_SHOW_LOADING") -> {
            val isNeedShowLoading = bundle.getBoolean("CartDetailsSelectAddressDialog.KEY_IS_NEED_SHOW_LOADING", false)
            presenter.setSelectAddressLoading(isNeedShowLoading)
        }

        else -> Unit
    }

    /**
     * Uses the activity's router, so the whole back stack, checkout included, is replaced by the
     * main screen.
     */
    override fun openMainScreen() {
        appRouter.newRootScreen(
            Navigator.mainScreen()
        )
    }

    /**
     * A new helper is created on each call; the activity is needed to open the invoice.
     */
    private fun openBankInvoicePayment(bankInvoiceId: String) {
        BankInvoicePaymentHelper().open(
            requireActivity(),
            bankInvoiceId
        )
    }

    /**
     * If the parcel is missing, null is passed on, and the presenter receives that null just like
     * a real selection.
     */
    private fun onPaymentTypeResult(key: String, bundle: Bundle) {
        println("setFragmentResultListener ChooseCardFragment")
        val cachedPayment = BundleCompat.getParcelable(
            bundle,
            "ru.goulash.mesto1pizza.PAYMENT_TYPE",
            CachedPayment::class.java
        )
        presenter.onPaymentTypeSelected(cachedPayment)
    }

    override fun setSubmitEnabled(isEnabled: Boolean) {
        // While the submit button is disabled it shows the loading state.
        binding.btnSubmit.isLoading = !isEnabled
    }

    /**
     * Marks the field, scrolls so the field's bottom edge is in view, then picks the message: one
     * text when the email is empty, another when it is not valid.
     */
    override fun showEmailError(isEmptyEmail: Boolean) {
        binding.ilEmail.error = true
        scrollToView(binding.ilEmail)
        when {
            isEmptyEmail -> showInputError(getString(R.string.toast_text_empty_email))
            else -> showInputError(getString(R.string.input_email_message_not_valid))
        }
    }

    override fun showPaymentError() {
        showToast(R.string.error_on_pay)
    }

    override fun openPaymentUrl(url: String, intentUrl: String) {
        PaymentActivity.start(this, url, intentUrl, "")
    }

    /**
     * Both happen in order: the payment screen starts for the invoice, then the helper opens the
     * invoice itself.
     */
    override fun openBankInvoice(bankInvoiceId: String, url: String) {
        PaymentActivity.start(this, url, null, bankInvoiceId)
        openBankInvoicePayment(bankInvoiceId)
    }

    /**
     * A QR link opens the fast-payment dialog inside this fragment. Without one the payment screen
     * starts, and in that branch qrUrl is always null in the intent URL slot.
     */
    override fun openSbpOrPayment(url: String, qrUrl: String?, bankInvoiceId: String?) {
        if (qrUrl != null) {
            SbpPaymentDialog
                .newInstance(url, qrUrl)
                .show(
                    childFragmentManager,
                    "ru.goulash.mesto1pizza_sbp_payment_dialog"
                )
        } else {
            PaymentActivity.start(this, url, qrUrl, bankInvoiceId)
        }
    }

    /**
     * The terms are built from the given cart on each call, so the dialog shows the cart as it was
     * passed in.
     */
    override fun showDeliveryTerms(cart: Cart) {
        val items = DeliveryTermsProvider().getTerms(cart)
        DeliveryTermsDialog.newInstance(items)
            .show(childFragmentManager, "ru.goulash.mesto1pizza.DeliveryTermsDialog")
    }

    override fun showSuccessMessage() {
        SnackbarHelper.show(this, R.string.messsage_cart_delivery_settings_applied, Snackbar.LENGTH_SHORT)
    }

    /**
     * Picks one of three states. No offers and no selection hides the button. Offers but no
     * selection shows the prompt to choose. A selection shows its name and formatted price, even
     * when the list is empty or null.
     */
    override fun showCompensation(availableCompensations:List<Compensation>?,
                                  selectedCompensation:Compensation?) {
        val binding = this.binding

        when {
            availableCompensations.isNullOrEmpty() && selectedCompensation == null -> {
                binding.cartPayByCompensation.hide()
            }

            selectedCompensation == null -> {
                with(binding.cartPayByCompensation) {
                    text = getString(R.string.cart_details_compensation_select)
                    show()
                }
            }

            else -> {
                with(binding.cartPayByCompensation) {
                    val text = String.format(
                        getString(R.string.cart_details_compensation_with_coast),
                        selectedCompensation.name,
                        MoneyFormatter.formatPrice(selectedCompensation.price)
                    )

                    setText(text)

                    show()
                }
            }
        }
    }

    override fun bindScrollAndToolbarInsets() {
        val binding = this.binding
        // The base insets are applied first; the scroll view then takes padding for its insets and
        // the toolbar takes a margin.
        super.bindScrollAndToolbarInsets()
        binding.scrollView.applyInsetter { type(true, true) { padding() } }
        binding.toolbar.applyInsetter { type(false, false, true) { margin() } }

        // When the email field would be covered (for example by the keyboard), the scroll view
        // moves down by exactly the covered height: an overlap of 120 px adds 120 to scrollY.
        binding.ilEmail.addScrollOverlapListener(object : ScrollOverlapListener() {
            override fun scrollByOverlap(overlap: Int) {
                binding.scrollView.scrollY += overlap
            }
        })
    }

    /**
     * The presenter is told before navigation so it can prepare for the user leaving this screen.
     */
    override fun navigateToDeliveryType(selectedDeliveryType: DeliveryType) {
        presenter.onBeforeDeliveryTypeOpen()
        router.navigateTo(
            Navigator.selectAddressScreen(true, true, selectedDeliveryType)
        )
    }

    override fun showCardError() {
        showToast(R.string.error_select_card)
        scrollToView(binding.address, true)
    }

    override fun showDeliveryTypeError() {
        clearDeliveryTypeError()
        scrollToView(binding.deliveryTypeSelector, true)
    }

    override fun showPaymentTypesError() {
        showInputError(getString(R.string.error_select_payment_type))
        scrollToView(binding.rvPaymentTypes)
    }

    override fun showAddressError() {
        // The toast, the error state on the address component and the scroll to the top of the
        // address block all happen together.
        showToast(R.string.error_delivery_address)
        binding.address.showAddressWithErrorState()
        scrollToView(binding.address, true)
    }

    /**
     * Confirming leaves checkout for the main screen; declining returns control to the presenter.
     */
    override fun showStopListDialog() {
        StopListDialog().apply {
            setOnConfirmResult { onDialogConfirmResult(it) }
        }.show(childFragmentManager, "")
    }

    override fun showLoading(value: Boolean) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        binding.layoutPaymentLoading.root.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * The scroll is posted so it runs after pending layout passes, when top and bottom hold final
     * values. Those values are relative to the view's direct parent, so the position is right only
     * for views placed directly inside the scroll view's content.
     */
    private fun scrollToView(view: View, toTop: Boolean = false) {
        if (toTop) {
            binding.scrollView.post { binding.scrollView.scrollTo(0, view.top) }
        } else {
            binding.scrollView.post { binding.scrollView.scrollTo(0, view.bottom) }
        }
    }


    /**
     * Each optional row is shown only for a positive value; null or zero hides it. Example:
     * deliveryPrice 0.0, discount null, usedBonuses 50 hides the delivery and discount rows, shows
     * the used bonuses row and, because of it, the order sum.
     */
    override fun showOrderTotals(
        deliveryPrice: Double?,
        amount: Float,
        gainedBonuses: Int?,
        usedBonuses: Int?,
        discount: Float?,
        cleanAmount: Int
    ) {
        with(binding) {
            if (deliveryPrice != null && deliveryPrice > 0) {
                tvDeliveryPrice.text = MoneyFormatter.formatDeliveryPrice(deliveryPrice)
                cntrPaidDelivery.show()
            } else {
                cntrPaidDelivery.hide()
            }


            if (discount != null && discount > 0) {
                discountSize.text = MoneyFormatter.formatPrice(discount)
                discountSize.show()
                discountSizeTitle.show()
            } else {
                discountSize.hide()
                discountSizeTitle.hide()
            }

            // Gained bonuses have their own row but do not count toward showing the order sum.
            if (gainedBonuses != null && gainedBonuses > 0) {
                bonusesGained.text = resources.getQuantityString(
                    R.plurals.bonuses_rub_5,
                    gainedBonuses,
                    gainedBonuses
                )
                bonusesGained.show()
                bonusesGainedTitle.show()
            } else {
                bonusesGained.hide()
                bonusesGainedTitle.hide()
            }

            if (usedBonuses != null && usedBonuses > 0) {
                bonusesLoseTitle.text = getString(R.string.bonuses_3, "")
                bonusesLose.text = resources.getQuantityString(
                    R.plurals.bonuses_rub_5,
                    usedBonuses,
                    usedBonuses
                )

                bonusesLose.show()
                bonusesLoseTitle.show()
            } else {
                bonusesLose.hide()
                bonusesLoseTitle.hide()
            }

            // The order sum appears only when used bonuses, discount or paid delivery are
            // positive.
            if ((usedBonuses != null && usedBonuses > 0) || (discount != null && discount > 0) || (deliveryPrice != null && deliveryPrice > 0)) {
                orderSum.text = MoneyFormatter.formatPrice(amount)
                orderSum.show()
                orderSumTitle.show()
            } else {
                orderSum.hide()
                orderSumTitle.hide()
            }

            // Always set, whatever the other rows show; the Int is widened to Float for the
            // formatter.
            tvCleanAmount.text = MoneyFormatter.formatPrice(cleanAmount.toFloat())
        }
    }

    /**
     * Updates the labels for the delivery type first, then fills the two time buttons. Only the
     * restaurant variant receives timeMessage; all other types ignore it.
     */
    override fun showDeliveryTime(
        currentDeliveryType: DeliveryType,
        minimalDeliveryTime: Date?,
        timeMessage: String?,
        selectedDeliveryTime: Date?,
        currentTimeZone: String?,
        currentServerTime: Date?
    ) {
        updateDeliveryTypeViews(currentDeliveryType)

        // Compares epoch millis. A null selection counts as nearest. Example: minimal 12:00 with
        // selected 12:00 is nearest, with selected 13:00 it is custom; a null minimal with a
        // non-null selection is custom.
        val isNearestTimeSelected: Boolean =
            minimalDeliveryTime?.time == selectedDeliveryTime?.time || selectedDeliveryTime == null

        when (currentDeliveryType) {
            DeliveryType.RESTAURANT -> {
                showRestaurantTimeSlot(
                    minimalDeliveryTime,
                    timeMessage,
                    selectedDeliveryTime,
                    currentTimeZone,
                    currentServerTime,
                    isNearestTimeSelected
                )
            }

            else -> {
                showNearestTimeSlot(
                    minimalDeliveryTime,
                    selectedDeliveryTime,
                    currentTimeZone,
                    currentServerTime,
                    isNearestTimeSelected
                )
            }
        }
    }

    /**
     * Email visibility follows the new type on every call. The submit button restyles only when
     * the type really changes: a null new type resets it, and an unchanged id (prev 3, new 3)
     * returns early and leaves the button alone.
     */
    override fun updateEmailVisibility(
        newType: CachedPayment?,
        prevType: CachedPayment?
    ) {
        binding.ilEmail.let {
            it.isVisible = newType?.isEmailRequired == true
            when {
                newType == null -> {
                    updatePaymentButton(null)
                    return
                }

                prevType != null && newType.id == prevType.id -> return
                else -> {
                    updatePaymentButton(newType)
                }
            }
        }
    }

    /**
     * Maps each Delivery to a selector item with title, text and type; the selected type is passed
     * alongside so the selector can mark it.
     */
    override fun setDeliveryTypes(deliveryTypes: List<Delivery>, selectedDeliveryType: DeliveryType) {
        binding.deliveryTypeSelector.setItems(
            deliveryTypes.map { deliveryType ->
                GoulashDeliveryTypeSelector.Item(
                    deliveryType.title,
                    deliveryType.text,
                    deliveryType.type,
                )
            },
            selectedDeliveryType
        )
    }

    /**
     * The address component draws the whole state itself; nothing is cached here.
     */
    override fun setAddressState(state: CartDetailsAddress.State) {
        binding.address.setupState(state)
    }

    /**
     * A change of 0 means no change is needed and shows that text; any other amount is formatted
     * into the change hint.
     */
    override fun showCurrentChange(isVisible: Boolean, change: Int) {
        with(binding) {
            if (isVisible) {
                currentChangeLayout.show()
                tvCurrentChange.text = when {
                    change == 0 -> {
                        requireContext().getString(R.string.without_sdacha)
                    }

                    else -> {
                        requireContext().getString(R.string.sdacha_from, MoneyFormatter.formatChange(change))
                    }
                }
            } else {
                currentChangeLayout.hide()
            }
        }
    }

    /**
     * A fresh dialog is created on each call, with the times and zone passed through its arguments
     * so they survive recreation.
     */
    override fun showDateTimePicker(
        minimalDeliveryTime: Date?,
        currentDeliveryTime: Date?,
        isRestaurant: Boolean,
        displayTimeZone: String?
    ) {
        SelectDateTimeNewDialog()
            .apply {
                arguments = SelectDateTimeNewDialog.createArguments(
                    minimalDeliveryTime,
                    currentDeliveryTime,
                    isRestaurant,
                    displayTimeZone
                )
            }
            .show(childFragmentManager, "")
    }

    /**
     * The user may dismiss the card picker without choosing.
     */
    override fun showChooseCardDialog(key: String, gateway: String) {
        ChooseCardFragment.newInstance(key, gateway)
            .apply { isCancelable = true }
            .show(childFragmentManager, "choose_card")
    }

    /**
     * Replaces only the current screen on the activity router with the main screen set to show the
     * order. orderNumber can be null, and the main screen is also told to redirect to the orders
     * list.
     */
    override fun openOrderDetails(orderNumber: Int?) {
        appRouter.replaceScreen(
            Navigator.mainScreen(
                activeDestination = MainActivity.Destination.SHOW_ORDER,
                orderId = orderNumber,
                isRedirectToOrdersList = true
            )
        )
    }

    /**
     * Puts the cursor at the end of the text; a null email places it at position 0.
     */
    override fun setEmail(email: String?) {
        binding.ilEmail.run {
            setText(email)
            setSelection(email?.length ?: 0)
        }
    }

    private fun showCartPaymentDialog() {
        CartPaymentFragment()
            .apply { isCancelable = true }
            .show(childFragmentManager, "cart_payment")
    }

    /**
     * Clears any result already stored under the key before registering, so an old answer cannot
     * fire the new listener at once. The lambda captures forType, so the presenter gets the
     * payment type that was current when the dialog opened.
     */
    override fun showChangeRedesignDialog(forType: CachedPayment?) {
        val key = "ru.goulash.mesto1pizzaCart.Change.REQUEST.KEY"
        childFragmentManager.clearFragmentResult(key)
        childFragmentManager.setFragmentResultListener(
            key,
            this
        ) { requestKey: String, bundle: Bundle ->
            onChangeRedesignResult(forType, requestKey, bundle)
        }
        CartChangeRedesignDialog.newInstance()
            .show(childFragmentManager, "ru.goulash.mesto1pizzaCart.Change.Redesign")
    }

    /**
     * SBP is checked before Google Pay, so a type with both flags styles the button for SBP. Any
     * other type, or null, removes the icon and restores the primary style and default text.
     */
    private fun updatePaymentButton(paymentType: CachedPayment?) = with(binding.btnSubmit) {
        when {
            paymentType?.isSbp == true -> {
                setStartIconDrawable(R.drawable.ic_brand_payment_sbp_font_24)
                makeButtonLikePaymentType(
                    R.color.payment_sbp_background,
                    contentStyle = GoulashButton.ContentStyle.Inverse
                )
                text = getString(R.string.payment_pay_sbp)
            }

            paymentType?.isGooglePay == true -> {
                setStartIconDrawable(R.drawable.ic_brand_google_pay_font_24)
                makeButtonLikePaymentType(R.color.payment_google_pay_background)
                text = getString(R.string.payment_pay_google_pay)
            }

            else -> {
                setStartIconDrawable(null)
                setPrimaryType()
                text = getString(R.string.cart_details_submit)
            }
        }
    }

    /**
     * Only DELIVERY shows the interval line and the delivery hint; every other type, RESTAURANT
     * and UNDEFINED included, gets the pickup hint and no interval.
     */
    private fun updateDeliveryTypeViews(type: DeliveryType) = with(binding) {
        when (type) {
            DeliveryType.DELIVERY -> {
                btnCustomTime.hint = getString(R.string.cart_details_delivery_time_hint)
                tvDeliveryInterval.text = getString(R.string.delivery_now_description)
                tvDeliveryInterval.show()
            }

            else -> {
                btnCustomTime.hint = getString(R.string.cart_details_pickup_time_hint)
                tvDeliveryInterval.hide()
            }
        }
    }

    /**
     * Not cancelable, so the user must answer from inside the dialog.
     */
    override fun showClosestSelfDialog() {
        DeliveryClosestSelfDialog.newInstance()
            .apply { isCancelable = false }
            .show(childFragmentManager, "ru.goulash.mesto1pizza.DeliveryClosestSelfDialog")
    }

    /**
     * Each listener object below has its own lastClickTime, starting at 0, so its first tap always
     * passes. A tap counts only if more than 1000 ms have passed since the last accepted one: taps
     * at t, t+800 and t+1200 fire at t and t+1200, because ignored taps do not move the timestamp.
     */
    private fun setupClickListeners() = with(binding) {
        cartPayByCompensation.setOnClickListener(object : View.OnClickListener {
            var lastClickTime: Long = 0

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime
                    // Opened here directly, without asking the presenter first.
                    CompensationDialog().apply {
                        isCancelable = true
                    }.show(childFragmentManager, "")
                }
            }
        })

        cntrPaidDelivery.setOnClickListener(object : View.OnClickListener {
            var lastClickTime: Long = 0

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime
                    presenter.onPaidDeliveryClick()
                }
            }
        })

        btnNearestTime.setOnClickListener(object : View.OnClickListener {
            var lastClickTime: Long = 0

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime
                    presenter.onNearestTimeClick()
                }
            }
        })

        btnCustomTime.setOnClickListener(object : View.OnClickListener {
            var lastClickTime: Long = 0

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime
                    presenter.onCustomTimeClick()
                }
            }
        })
        // These three are forwarded without the one-second guard.
        btnCustomTime.setOnChangeBtnClickListener(::onChangeTimeClick)
        deliveryTypeSelector.setOnDeliveryTypeClickListener(::onDeliveryTypeSelected)
        address.setOnChangeAddressBtnClickListener(::onChangeAddressClick)

        btnAllPaymentTypes.setOnClickListener(object : View.OnClickListener {
            var lastClickTime: Long = 0

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime
                    // Opens the full list of payment types as a cancelable dialog.
                    showCartPaymentDialog()
                }
            }
        })

        btnSubmit.setOnClickListener(object : View.OnClickListener {
            var lastClickTime: Long = 0

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime
                    // The one-second guard only filters double taps; keeping the order from being
                    // sent twice while a request is running is left to the presenter and
                    // setSubmitEnabled.
                    presenter.onSubmitClick()
                }
            }
        })

        btnSelectChange.setOnClickListener(object : View.OnClickListener {
            var lastClickTime: Long = 0

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime
                    presenter.onSelectChangeClick()
                }
            }
        })
    }

    private fun onDeliveryTypeSelected(type: DeliveryType) {
        presenter.onDeliveryTypeSelected(type)
    }

    private fun onChangeTimeClick(v: View) {
        presenter.onChangeTimeClick()
    }

    private fun onChangeAddressClick(v: View) {
        presenter.onChangeAddress()
    }

    /**
     * The bundle's content is not read; only the captured payment type goes to the presenter.
     */
    private fun onChangeRedesignResult(
        paymentType: CachedPayment?, key: String, result: Bundle
    ) {
        presenter.onChangeRedesignSelected(paymentType)
    }

    /**
     * Opens the address dialog in a mode where the user does not choose the delivery type; the
     * given type is passed in fixed.
     */
    override fun navigateToAddressSelect(
        selectedDeliveryType: DeliveryType
    ) {
        CartDetailsSelectAddressDialog.newInstance(
            selectedDeliveryType,
            SelectAddressParams.Mode.WITHOUT_SELECTING_TYPE
        ).show(
            childFragmentManager,
            "CartDetailsSelectAddressDialog.TAG"
        )
    }

    override fun setPaymentTypes(paymentTypes: List<PaymentItem>) {
        paymentTypesAdapter.setData(paymentTypes)
    }

    /**
     * Confirming the stop-list dialog sends the user to the main screen; declining hands control
     * back to the presenter.
     */
    private fun onDialogConfirmResult(confirmed: Boolean) {
        if (confirmed) {
            openMainScreen()
        } else {
            presenter.onDialogDeclined()
        }
    }

    /**
     * Swaps the shimmer placeholder for the scroll content, so the two are never shown at once.
     */
    override fun showShimmer(isVisible: Boolean, isWithDeliveryTypes: Boolean) {
        when {
            isVisible -> with(binding.layoutShimmer) {
                root.show()
                shimmerCartLoading.startShimmer()
                binding.scrollView.hide()
            }

            else -> {
                binding.layoutShimmer.root.hide()
                binding.scrollView.show()
            }
        }
    }

    /**
     * For the payment screen, RESULT_OK means success, 66 means pending, and any other code,
     * cancel included, hides the overlay and shows a toast. For the second request code only
     * RESULT_OK passes a token on; all else gets the same hide and toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PaymentActivity.requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                // 66 is a custom result code of the payment screen
                if (resultCode != 66) {
                    showLoading(false)
                    showToast(R.string.error_on_pay_canceled)
                } else {
                    presenter.onPaymentPending()
                }
            } else {
                presenter.onPaymentSuccess()
            }
        } else if (requestCode == 42) {
            // Google Pay payment data result
            if (resultCode == Activity.RESULT_OK) {
                val paymentData = PaymentData.getFromIntent(data!!)!!
                // The payment data JSON is reduced to the token that the presenter sends on.
                val token = PaymentTokenParser.parse(paymentData.toJson())
                presenter.onGooglePayToken(token)
            } else {
                showLoading(false)
                showToast(R.string.error_on_pay_canceled)
            }
        }
    }

    /**
     * Guests get no bonuses child and the container is hidden; signed-in users get the
     * bonuses-only view, committed under a fixed tag.
     */
    private fun setupBonusesFragment() {
        if (!userSession.isGuest) {
            childFragmentManager
                .beginTransaction()
                .replace(
                    R.id.frame_layout_separate_bonuses_and_promoevents,
                    BonusesAndPromocodesFragment.newInstance(
                        BonusesAndPromocodesFragment.ViewType.ONLY_BONUSES
                    ),
                    "SeparateBonusesAndPromoevents.TAG"
                )
                .commit()
            binding.paymentBonusesContainer.show()
        } else {
            binding.paymentBonusesContainer.hide()
        }
    }

    /**
     * Sets up the horizontal payment type list with 8 dp spacing between items.
     */
    private fun initViews() = with(binding) {
        rvPaymentTypes.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvPaymentTypes.adapter = paymentTypesAdapter
        // With no item animator, data updates take effect without change animations.
        rvPaymentTypes.itemAnimator = null
        rvPaymentTypes.addItemDecoration(
            SpacingDecoration(8.dp, horizontal = true)
        )

        // Every touch on the root passes through the keyboard check before normal handling.
        root.setTouchInterceptor(::hideKeyboardOnOutsideTouch)
    }

    // Hides the keyboard when the user touches outside the focused input
    private fun hideKeyboardOnOutsideTouch(event: MotionEvent) {
        val currentFocus = requireActivity().currentFocus
        if (currentFocus is EditText) {
            // Measures against the enclosing input layout when there is one, so touches on the
            // layout's own parts around the text field keep the keyboard open.
            val targetView = findInputLayoutParent(currentFocus) ?: currentFocus
            val rect = Rect()
            targetView.getGlobalVisibleRect(rect)
            // Raw coordinates are used because the rectangle is in global coordinates rather than
            // local ones.
            if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                hideKeyboard(requireActivity())
                currentFocus.clearFocus()
            }
        }
    }

    /**
     * Formats the time on a 24-hour clock and the day with the full month name, both in the given
     * zone, then fills the date-and-time template with the day first and the time second.
     */
    private fun formatSelectedTime(
        selectedDeliveryTime: Date,
        timeZone: String?
    ): String {

        val time = DateFormatter.format(
            DateFormatter.Format.TIME_24H,
            selectedDeliveryTime,
            timeZone
        )

        val month = DateFormatter.format(
            DateFormatter.Format.DATE_DAY_FULL_MONTH,
            selectedDeliveryTime,
            timeZone
        )

        return String.format(getString(R.string.choose_date_and_time), month, time)
    }

    /**
     * Always starts with the planning prefix. With no current time, the time is shown as today.
     * Otherwise the day difference decides: 0 gives today, 1 gives the tomorrow wording, any other
     * value gives the full date from formatSelectedTime.
     */
    private fun formatMinimalTime(
        minimalDeliveryTime: Date,
        currentTime: Date?,
        timeZone: String?
    ): String {
        return when {
            currentTime == null -> {
                val timeMessage = getString(
                    R.string.delivery_time_today,
                    DateFormatter.formatWithPattern(
                        DateFormatter.Format.TIME_24H.pattern,
                        minimalDeliveryTime,
                        timeZone
                    )
                )
                String.format("%s %s", getString(R.string.order_planing), timeMessage)
            }

            else -> {
                // The difference is computed in the display zone, so the result depends on how
                // TimeDiffCalculator counts days in that zone.
                val daysBetween = TimeDiffCalculator.diff(
                    currentTime,
                    minimalDeliveryTime,
                    timeZone
                )

                when (daysBetween) {
                    0L -> {
                        String.format(
                            "%s %s", getString(R.string.order_planing), getString(
                                R.string.delivery_time_today,
                                DateFormatter.formatWithPattern(
                                    DateFormatter.Format.TIME_24H.pattern,
                                    minimalDeliveryTime,
                                    timeZone
                                )
                            )
                        )
                    }

                    1L -> {
                        String.format(
                            "%s %s", getString(R.string.order_planing), getString(
                                R.string.shedule_order_hint_tomorrow,
                                DateFormatter.formatWithPattern(
                                    DateFormatter.Format.TIME_24H.pattern,
                                    minimalDeliveryTime,
                                    timeZone
                                )
                            )
                        )
                    }

                    else -> {
                        val time = formatSelectedTime(minimalDeliveryTime, timeZone)
                        String.format(
                            "%s %s", getString(R.string.order_planing),
                            time
                        )
                    }
                }
            }
        }
    }
    /**
     * Both times must be known. If either is null, both buttons are cleared and unchecked and the
     * change button is hidden; note that a null selection clears them here, even though it counts
     * as nearest.
     */
    private fun showNearestTimeSlot(
        minimalDeliveryTime: Date?,
        selectedDeliveryTime: Date?,
        timeZone: String?,
        currentTime: Date?,
        isNearestTimeSelected: Boolean
    ) = with(binding) {

        if (minimalDeliveryTime != null && selectedDeliveryTime != null) {
            btnNearestTime.text = formatMinimalTime(minimalDeliveryTime, currentTime, timeZone)
            btnCustomTime.text = if (isNearestTimeSelected) {
                getString(R.string.cart_details_choose_time)
            } else {
                formatSelectedTime(selectedDeliveryTime, timeZone)
            }

            // The two buttons always end in opposite checked states, and the change button shows
            // only for a custom time.
            btnNearestTime.isChecked = isNearestTimeSelected
            btnCustomTime.isChecked = isNearestTimeSelected.not()
            btnCustomTime.setChangeBtnVisible(isNearestTimeSelected.not())
        } else {
            btnCustomTime.text = ""
            btnNearestTime.text = ""

            btnCustomTime.isChecked = false
            btnCustomTime.setChangeBtnVisible(false)
            btnNearestTime.isChecked = false
        }
    }

    /**
     * Unlike the nearest-slot variant, this one still sets the selection when the minimal time is
     * null.
     */
    private fun showRestaurantTimeSlot(
        minimalDeliveryTime: Date?,
        infoMessage: String?,
        selectedDeliveryTime: Date?,
        timeZone: String?,
        currentTime: Date?,
        isNearestTimeSelected: Boolean
    ) = with(binding) {
        // A server message takes priority over the formatted minimal time; if both are null the
        // button text is null.
        btnNearestTime.text = when (infoMessage) {
            null -> when (minimalDeliveryTime) {
                null -> null
                else -> formatMinimalTime(minimalDeliveryTime, currentTime, timeZone)
            }

            else -> infoMessage
        }


        when {
            // A null selection, or one equal to the minimal time, checks the nearest button and
            // hides the change button.
            selectedDeliveryTime == null || isNearestTimeSelected -> {
                btnCustomTime.text = getString(R.string.cart_details_choose_time)

                btnCustomTime.isChecked = false
                btnCustomTime.setChangeBtnVisible(false)
                btnNearestTime.isChecked = true
            }

            else -> {
                btnCustomTime.text = formatSelectedTime(selectedDeliveryTime, timeZone)

                btnCustomTime.isChecked = true
                btnCustomTime.setChangeBtnVisible(true)
                btnNearestTime.isChecked = false
            }
        }
    }

    /**
     * Walks up the parent chain and returns the first input layout found. If none is found, the
     * walk ends at a parent that is not a View, the cast yields null, and the caller falls back to
     * the EditText itself.
     */
    private fun findInputLayoutParent(fromView: EditText): View? = when {
        else -> {
            var parent = fromView.parent

            // Ends at the first input layout or at the first parent that is not a View, whichever
            // comes first.
            while (parent is View && parent !is GoulashInputLayout) {
                parent = parent.parent
            }

            parent as? View
        }
    }

}
