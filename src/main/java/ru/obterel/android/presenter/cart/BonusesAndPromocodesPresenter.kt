/*
 * Drives a cart screen where the user pays with bonuses, applies promo codes, or toggles promo
 * events, switching between the two where both are offered. On first attach it fetches the cart
 * once to check cached promo events, then subscribes to the cart subject. Each cart it emits
 * refreshes the cache check, the payable sum, the bonus settings and the promo list, according to
 * `viewType`. User actions go to use cases whose callbacks only toggle loading or show errors. The
 * presenter keeps the mapped promo list, the bonus settings, the payable sum and two checked flags
 * between calls.
 */
package ru.obterel.android.presenter.cart

import api.CartApi
import bonus.GetBonusSettingsUseCase
import cache.PromoEventsCache
import cart.CartSubject
import cart.EnableCartPromoEventsUseCase
import cart.ObtainCartUseCase
import io.reactivex.rxjava3.kotlin.subscribeBy
import model.Cart
import model.CartPromoEvent
import model.Gift
import moxy.InjectViewState
import partial.PartialBonuses
import bonus.BonusPaymentOptions
import promo.PromoCacheMapper
import promo.PromoEvent
import promo.PromoModelMapper
import promo.PromoType
import promoevents.ActivatePromoEventsUseCase
import promoevents.DeletePromoEventsUseCase
import ru.obterel.android.feature.cart.confirmation.dialog.partial.PartialPaymentDialog
import ru.obterel.android.feature.cart.delivery.dialog.promoevent.BonusesAndPromocodesFragment.ViewType
import ru.obterel.android.presenter.BasePresenter
import io.reactivex.rxjava3.kotlin.addTo
import rx.applySchedulers
import rx.applySingleSchedulers
import callback.ResultCallback
import settings.BonusSystemSettings
import usecase.AddPromoCodeUseCase
import usecase.PartialPayByBonusesUseCase
import usecase.PayByBonusesUseCase
import app.view.state.PromoView
import javax.inject.Inject

@InjectViewState
class BonusesAndPromocodesPresenter @Inject constructor(
    private val cartSubject: CartSubject,
    private val getBonusSettingsUseCase: GetBonusSettingsUseCase,
    private val payByBonusesUseCase: PayByBonusesUseCase,
    private val partialPayByBonusesUseCase: PartialPayByBonusesUseCase,
    private val deletePromoEventsUseCase: DeletePromoEventsUseCase,
    private val activatePromoEventsUseCase: ActivatePromoEventsUseCase,
    private val addPromoCodeUseCase: AddPromoCodeUseCase,
    private val enableCartPromoEventsUseCase: EnableCartPromoEventsUseCase,
    private val obtainCartUseCase: ObtainCartUseCase,
    private val promoModelMapper: PromoModelMapper,
    private val promoCacheMapper: PromoCacheMapper,
    private val promoEventsCache: PromoEventsCache,
    private val cartApi: CartApi
) : BasePresenter<PromoView>() {

    /**
     * Holds every promo event of the last cart shown, mapped to `PromoEvent`, including those
     * filtered out of the view. `setPromoEvents` replaces it wholesale, and lookups by id in
     * `applyPromoCode`, `replacePromoEvent` and `selectPromoCode` read it.
     */
    private val promoEvents: MutableList<PromoEvent> by lazy { mutableListOf<PromoEvent>() }
    /**
     * Stays null until `GetBonusSettingsUseCase` succeeds. After that, each cart only copies its
     * cart-derived fields into it.
     */
    private var bonusSettings: PartialBonuses? = null
    /**
     * Cart total plus bonuses already spent: for example, 900 total with 100 spent gives 1000. It
     * stays null for `ONLY_PROMOEVENTS`, so `showPartialPaymentDialog` then returns without
     * showing anything.
     */
    private var payableSum: Float? = null
    /**
     * Must be assigned through `applyViewType` before `observeCart` handles its first cart,
     * because the handler reads this lateinit property.
     */
    lateinit var viewType: ViewType
    /**
     * Limits the "promo event no longer valid" message to once per presenter lifetime.
     */
    private var promoEventNotValidShown = false

    /**
     * `promocodeChecked` is set when the cart has spent bonuses and flips together with each
     * pay-by-bonuses request. `bonusesChecked` flips in `toggleBonuses`.
     */
    private var promocodeChecked = false
    private var bonusesChecked = false

    /**
     * `checkPromoevents` runs for every cart before the view-type branch, so the cache is
     * refreshed even for `ONLY_PROMOEVENTS`.
     */
    fun observeCart() {
        cartSubject.observe()
            .applySchedulers()
            .subscribeBy(onNext = { cart ->
                checkPromoevents(cart)
                when (viewType) {
                    ViewType.XOR_BONUSES_AND_PROMOEVENTS -> {
                        // Adds the spent bonuses back to the total, so the sum offered for partial
                        // payment does not shrink as bonuses are applied.
                        payableSum = cart.spentBonuses + cart.totalPrice.toFloat()
                        updateBonusSettings(cart)
                        showPromoEvents(cart)
                    }
                    ViewType.ONLY_BONUSES -> {
                        payableSum = cart.spentBonuses + cart.totalPrice.toFloat()
                        updateBonusSettings(cart)
                    }
                    ViewType.ONLY_PROMOEVENTS -> {
                        showPromoEvents(cart)
                    }
                }
            })
            .addTo(disposables)
    }

    /**
     * One-shot fetch whose cart only feeds the promo-event cache check. Lists and bonus state are
     * left to `observeCart`.
     */
    fun loadCart() {
        obtainCartUseCase.observeCart()
            .applySingleSchedulers()
            .subscribeBy({ viewState.showError(it.message) }, this::checkPromoevents)
            .addTo(disposables)
    }

    /**
     * The returned cart is ignored here. Only loading and errors are handled.
     */
    fun removePromoEvent(promoId: Int) {
        viewState.showLoading(true)
        deletePromoEventsUseCase.execute(
            object : ResultCallback<Cart>() {
                override fun onSuccess(t: Cart) {
                    viewState.showLoading(false)
                }

                override fun onError(error: Throwable) {
                    viewState.showLoading(false)
                    viewState.showError(error.message)
                }
            },
            promoId
        )
    }

    /**
     * With promo events present, it enables the cart's promo events. With none, it turns off bonus
     * payment, but only if settings are loaded and `partialCount` (the cart's spent bonuses) is
     * non-zero.
     */
    private fun resetPromoState() {
        if (promoEvents.isNotEmpty()) {
            enableCartPromoEvents()
        } else {
            bonusSettings?.let {
                if (it.partialCount != 0) {
                    setPayByBonuses(false)
                }
            }
        }
    }

    /**
     * When promo events are in play (`bonusesChecked`, or any promo event active), it asks the
     * user through a dialog instead of switching to bonuses directly.
     */
    fun checkBonusesUsage() {
        if (bonusesChecked || promoEvents.any { isActive(it) }) {
            viewState.showUseBonusesOrPromocodeDialog(BonusPaymentOptions.UseBonuses)
        } else {
            togglePayByBonusesAndPromocode()
        }
    }

    /**
     * Does nothing until both bonus settings and the payable sum exist.
     */
    fun showPartialPaymentDialog() {
        val settings = bonusSettings ?: return
        val sum = payableSum ?: return
        with(settings) {
            val args = PartialPaymentDialog.DialogData(
                availableBonuses,
                sum,
                bonusCost,
                availableBonusesForPartialPayments,
                availableBonuses
            )

            viewState.showBonusesPartialPaymentDialog(args)
        }
    }

    /**
     * Counterpart of `checkBonusesUsage`: with `promocodeChecked` set, the user is asked first;
     * otherwise `bonusesChecked` flips at once.
     */
    fun onApplyClicked() {
        when (promocodeChecked) {
            true -> viewState.showUseBonusesOrPromocodeDialog(BonusPaymentOptions.UsePromocode)
            false -> toggleBonuses()
        }
    }

    /**
     * `bonuses` is the number of bonuses to spend, passed as is in the request params.
     */
    fun payWithBonuses(bonuses: Int) {
        viewState.showLoading(true)
        partialPayByBonusesUseCase.execute(object : ResultCallback<Cart>() {
            override fun onSuccess(t: Cart) {
                viewState.showLoading(false)
            }

            override fun onError(error: Throwable) {
                viewState.showError(error.message)
                viewState.showLoading(false)
            }
        }, PartialPayByBonusesUseCase.Params(bonuses))
    }

    /**
     * A status other than `ACTIVE` and `INACTIVE` makes both this and `isInactive` false.
     */
    private fun isActive(promoEvent: PromoEvent): Boolean =
        promoEvent.status == CartPromoEvent.Status.ACTIVE

    private fun isInactive(promoEvent: PromoEvent): Boolean =
        promoEvent.status == CartPromoEvent.Status.INACTIVE

    /**
     * Keeps the field and the view in step. Both `toggleBonuses` and
     * `togglePayByBonusesAndPromocode` rely on the field.
     */
    fun setPromocodeChecked(isChecked: Boolean) {
        promocodeChecked = isChecked
        viewState.setPromocodesChecked(promocodeChecked)
    }

    fun setBonusesChecked(isChecked: Boolean) {
        bonusesChecked = isChecked
        viewState.setBonusesChecked(bonusesChecked)
    }

    /**
     * The reset runs only when switching on, before the flag flips.
     */
    private fun toggleBonuses() {
        if (!bonusesChecked) {
            resetPromoState()
        }
        setBonusesChecked(!bonusesChecked)
    }

    fun applyViewType(viewType: ViewType) {
        this.viewType = viewType
    }

    /**
     * Looks the id up in the current `promoEvents`. If the id is absent, the toast and stroke
     * still appear but no details dialog does.
     */
    private fun selectPromoCode(promoCodeId: Int) {
        viewState.showPromoApplySuccessToast()
        showPromoDetails(promoEvents, promoCodeId = promoCodeId)
        viewState.updateInputStroke(true)
    }

    /**
     * An empty code returns before any loading indicator or request.
     */
    fun applyPromoCode(promoCode: String) {
        if (promoCode.isEmpty()) return

        // Captured before the request so the result can be compared with the active non-stackable
        // promo that existed before the code was applied.
        val previousNonStackablePromoId = promoEvents
            .firstOrNull { it.isStackable.not() && isActive(it) }
            ?.id

        viewState.showPromoApplyLoading(true)
        addPromoCodeUseCase.execute(
            object : ResultCallback<Cart>() {
                override fun onSuccess(cart: Cart) {
                    viewState.updateInputStroke(true)

                    // A replacement pair leads to a confirmation. Otherwise the promo with this
                    // code in the returned cart is selected. If neither matches, only the loading
                    // indicator is cleared.
                    getPromoPair(cart.promoEvents, previousNonStackablePromoId, promoCode)
                        ?.also { viewState.showPromoConfirmation(it.first, it.second) }
                        ?: cart.promoEvents.firstOrNull { it.promoCode == promoCode }?.also {
                            selectPromoCode(it.id)
                        }

                    viewState.showPromoApplyLoading(false)
                }

                override fun onError(error: Throwable) {
                    viewState.updateInputStroke(false)
                    viewState.showError(error.message)
                    viewState.showPromoApplyLoading(false)
                }
            },
            promoCode
        )
    }

    /**
     * Returns null unless all of these hold: a non-stackable promo was active before; the code's
     * promo and that previous promo are both in the returned cart; the new promo is active and
     * non-stackable; and the previous one is now inactive. For example, with previous id 7 and
     * code "X" returning id 9 `ACTIVE` and 7 `INACTIVE`, it gives 9 to 7.
     */
    private fun getPromoPair(
        promoEvents: List<CartPromoEvent>,
        previousNonStackablePromoId: Int?,
        promoCode: String
    ): Pair<Int, Int>? {
        previousNonStackablePromoId ?: return null

        val promoToActivate = promoEvents.firstOrNull { it.promoCode == promoCode }
            ?.let { promoModelMapper.map(it) }
            ?: return null

        val selectedPromoToDeactivate = promoEvents
            .firstOrNull { it.id == previousNonStackablePromoId }
            ?.let { promoModelMapper.map(it) }
            ?: return null

        return promoToActivate
            .takeIf { isActive(it) && it.isStackable.not() && isInactive(selectedPromoToDeactivate) }
            ?.let { it.id to selectedPromoToDeactivate.id }
    }

    /**
     * Loading follows the subscription's lifetime. A successful result is not used.
     */
    private fun enableCartPromoEvents() {
        enableCartPromoEventsUseCase.execute()
            .applySingleSchedulers()
            .doOnSubscribe { viewState.showLoading(true) }
            .doFinally { viewState.showLoading(false) }
            .subscribeBy(onError = { viewState.showError(it.message) })
            .addTo(disposables)
    }

    /**
     * Only enabled promo events are compared and cached.
     */
    private fun checkPromoevents(cart: Cart) {
        val cartPromoEvents = cart.promoEvents
            .filter { it.isEnabled }
            .map { promoCacheMapper.map(it) }

        promoEventsCache.getAll().let { cachedPromoEvents ->
            // Промоивенты из кеша, которых больше нет в корзине, показываем как невалидные (один раз)
            if (cachedPromoEvents.isNotEmpty()) {
                // `subtract` compares the mapped cache entries by equality. Entries cached from
                // the previous cart but absent now count as no longer valid.
                val invalidPromoEvents = cachedPromoEvents.subtract(cartPromoEvents)
                if (invalidPromoEvents.isNotEmpty()) {
                    val promoEventsDescription = invalidPromoEvents.joinToString(separator = ", ") { it.title }

                    // The message appears at most once. Later vanished promos are still dropped
                    // from the cache without any message.
                    if (promoEventNotValidShown.not()) {
                        promoEventNotValidShown = true
                        viewState.showPromoEventNotValid(promoEventsDescription)
                    }
                }
            }

            // The cache is overwritten with the current cart every time, so each vanished promo is
            // detected only on the first cart after it disappears.
            promoEventsCache.update(cartPromoEvents)
        }
    }

    /**
     * Once settings exist, only the cart fields (spent bonuses, bonus cost, available bonuses) are
     * refreshed, and no new request is made.
     */
    fun updateBonusSettings(cart: Cart) {
        bonusSettings?.let { bonuses ->
            bonusSettings = bonuses
                .copy(
                    partialCount = cart.spentBonuses,
                    bonusCost = cart.bonusCost,
                    availableBonuses = cart.availableBonuses
                )

            viewState.updatePartialBonuses(bonusSettings ?: return)
            if (hasBonusesSpent(cart)) {
                setPromocodeChecked(true)
            }

            // Skips the fetch below once settings are already loaded.
            return
        }

        // Errors are ignored, so `bonusSettings` stays null and the next cart triggers another
        // fetch. Carts arriving before the first response each start a fetch too.
        getBonusSettingsUseCase.execute(
            object :
                ResultCallback<Pair<BonusSystemSettings?, Int>>() {
                override fun onSuccess(settings: Pair<BonusSystemSettings?, Int>) {
                    // Missing `BonusSystemSettings` fall back to false and 0. The balance comes
                    // from the pair's second value.
                    bonusSettings = PartialBonuses(
                        canPayOnlyByBonuses = settings.first?.canPayOnlyByBonuses ?: false,
                        canPartialPay = settings.first?.canPartialPay ?: false,
                        availableBonusesForPartialPayments = settings.first?.availableBonusesForPartialPayments ?: 0,
                        bonusBalance = settings.second,
                        partialCount = cart.spentBonuses,
                        bonusCost = cart.bonusCost,
                        availableBonuses = cart.availableBonuses
                    )

                    viewState.updatePartialBonuses(bonusSettings!!)
                    if (hasBonusesSpent(cart)) {
                        viewState.setPromocodesChecked(true)
                    }
                }

                override fun onError(error: Throwable) {
                }
            },
            null
        )
    }

    /**
     * `isEnable` is sent as is. The returned cart is not used here.
     */
    private fun setPayByBonuses(isEnable: Boolean) {
        viewState.showLoading(true)
        payByBonusesUseCase.execute(object : ResultCallback<Cart>() {
            override fun onSuccess(t: Cart) {
                viewState.showLoading(false)
            }

            override fun onError(error: Throwable) {
                viewState.showError(error.message)
                viewState.showLoading(false)
            }
        }, PayByBonusesUseCase.Params(isEnable))
    }

    private fun hasBonusesSpent(cart: Cart) = cart.spentBonuses > 0

    /**
     * The view gets only active or available promos, while the field keeps all of them for later
     * id lookups.
     */
    fun setPromoEvents(promoEvents: List<CartPromoEvent>) {
        this.promoEvents.clear()
        this.promoEvents.addAll(promoEvents.map { promoModelMapper.map(it) })

        viewState.updatePromoevents(
            this.promoEvents.filter { isActive(it) || it.isAvailable }
        )
    }

    /**
     * Marks the bonuses box on the view when any promo in the cart is active.
     */
    private fun showPromoEvents(cart: Cart) {
        setPromoEvents(cart.promoEvents)
        if (hasActivePromoEvents(cart)) {
            viewState.setBonusesChecked(true)
        }
    }

    private fun hasActivePromoEvents(cart: Cart) =
        cart.promoEvents.any { it.status === CartPromoEvent.Status.ACTIVE }

    /**
     * `isApply` true only selects `promo`. False sends the removal of `removingPromo` and the
     * activation of `promo`.
     */
    fun applyOrReplacePromo(isApply: Boolean, promo: Int, removingPromo: Int) {
        if (isApply) {
            selectPromoCode(promo)
        } else {
            replacePromoEvent(promo, removingPromo)
        }
    }

    /**
     * If either id is missing from `promoEvents`, nothing is sent. Both requests start
     * independently; activation is not chained to the removal's result.
     */
    fun replacePromoEvent(promoId: Int, removePromo: Int) {
        promoEvents
            .firstOrNull { it.id == promoId }
            ?.let {
                promoEvents.firstOrNull { it.id == removePromo }
                    ?.also { removePromoEvent(it.id) }
                    ?: return

                activatePromoEvent(it.id)
            }
    }

    /**
     * `Simple` and `Gift` always open the dialog. `Multiple` opens it only with more than one item
     * (one item shows nothing), and other types show nothing.
     */
    fun showPromoDetails(promoEvents: List<PromoEvent>, promoCodeId: Int) {
        val promo = promoEvents.firstOrNull { it.id == promoCodeId } ?: return

        when (val type = promo.type) {
            is PromoType.Simple, is PromoType.Gift -> {
                viewState.showDialogPromoEvent(promo)
            }
            is PromoType.Multiple -> {
                if (type.items.size > 1) {
                    viewState.showDialogPromoEvent(promo)
                }
            }
            else -> Unit
        }
    }

    /** The gifts chosen among those of a promo event. */
    fun selectGifts(gifts: List<Gift>) {
        // Goes straight to `CartApi`. Loading follows the subscription, and success produces no
        // view call.
        cartApi.selectGifts(gifts)
            .applySingleSchedulers()
            .doOnSubscribe { viewState.showLoading(true) }
            .doFinally { viewState.showLoading(false) }
            .subscribeBy(onError = { viewState.showError(it.message) })
            .addTo(disposables)
    }

    /**
     * True activates the promo event, false removes it.
     */
    fun togglePromoEvent(isApply: Boolean, promoId: Int) {
        when (isApply) {
            true -> activatePromoEvent(promoId)
            false -> removePromoEvent(promoId)
        }
    }

    private fun activatePromoEvent(promoEventID: Int) {
        viewState.showLoading(true)
        activatePromoEventsUseCase.execute(
            object : ResultCallback<Cart>() {
                override fun onSuccess(t: Cart) {
                    viewState.showLoading(false)
                }

                override fun onError(error: Throwable) {
                    viewState.showLoading(false)
                    viewState.showError(error.message)
                }
            },
            promoEventID
        )
    }

    /**
     * Reads `promocodeChecked` before flipping it, so the request carries the new state. For
     * example, false sends enable=true and then sets the flag to true. Swapping these two lines
     * would send the old value.
     */
    private fun togglePayByBonusesAndPromocode() {
        setPayByBonuses(!promocodeChecked)
        setPromocodeChecked(!promocodeChecked)
    }

    /**
     * `loadCart` runs before subscribing, so the one-shot fetch is started first. Both add their
     * subscriptions to `disposables`.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadCart()
        observeCart()
    }
}
