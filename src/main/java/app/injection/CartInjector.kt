/*
 * Declares Dagger members-injection methods for the cart types: details, payment, card choice,
 * bonuses and promocodes, checkout, payment and delivery dialogs, and address and date selection.
 * Each method takes one target and fills its injected members from the bindings of the
 * implementing component. The declared parameter type decides which members get injected.
 */
package app.injection

import checkout.CheckoutActivity
import ru.obterel.android.feature.address.screen.city.SelectCityDialog
import ru.obterel.android.feature.address.screen.map.SelectAddressOnMapFragment
import ru.obterel.android.feature.address.screen.search.SelectDeliverySearchDialog
import ru.obterel.android.feature.cart.confirmation.dialog.address.AddressesConfirmationDialog
import ru.obterel.android.feature.cart.confirmation.dialog.card.ChooseCardFragment
import ru.obterel.android.feature.cart.confirmation.dialog.closestself.DeliveryClosestSelfDialog
import ru.obterel.android.feature.cart.confirmation.dialog.compensation.CompensationDialog
import ru.obterel.android.feature.cart.confirmation.dialog.deliverytomorrow.DeliveryTomorrowDialog
import ru.obterel.android.feature.cart.confirmation.dialog.partial.PartialPaymentDialog
import ru.obterel.android.feature.cart.confirmation.dialog.payment.CartChangeRedesignDialog
import ru.obterel.android.feature.cart.confirmation.dialog.payment.CartPaymentFragment
import ru.obterel.android.feature.cart.confirmation.dialog.sbp.SbpPaymentDialog
import ru.obterel.android.feature.cart.delivery.dialog.promoevent.BonusesAndPromocodesFragment
import ru.obterel.android.feature.cart.details.CartDetailsFragment
import ru.obterel.android.feature.cart.details.dialogs.date.SelectDateTimeNewDialog
import ru.obterel.android.feature.cart.details.dialogs.select_address.CartDetailsSelectAddressDialog
import ru.obterel.android.view.dialog.StopListDialog

interface CartInjector {

    fun injectCartDetails(frg: CartDetailsFragment)

    fun injectCartPayment(frg: CartPaymentFragment)

    /**
     * injectChooseCard, injectPartialPayment, injectBonusesAndPromocodes, injectStopList and
     * injectCartDetailsSelectAddress are repeated exactly in MainInjector. A type extending both
     * interfaces has one method for each pair, so renaming or retyping only one copy splits it
     * into two methods.
     */
    fun injectChooseCard(frg: ChooseCardFragment)

    fun injectBonusesAndPromocodes(frg: BonusesAndPromocodesFragment)

    fun injectCheckoutActivity(act: CheckoutActivity)

    fun injectSbpPayment(frg: SbpPaymentDialog)

    fun injectPartialPayment(frg: PartialPaymentDialog)

    fun injectCompensation(frg: CompensationDialog)

    fun injectDeliveryTomorrow(frg: DeliveryTomorrowDialog)

    fun injectDeliveryClosestSelf(frg: DeliveryClosestSelfDialog)

    fun injectCartChangeRedesign(frg: CartChangeRedesignDialog)

    fun injectAddressesConfirmation(frg: AddressesConfirmationDialog)

    fun injectStopList(frg: StopListDialog)

    fun injectSelectDateTime(frg: SelectDateTimeNewDialog)

    fun injectCartDetailsSelectAddress(frg: CartDetailsSelectAddressDialog)

    /**
     * This method and the two after it also appear with identical signatures in MainInjector and
     * SelectDeliveryInjector.
     */
    fun injectSelectAddressOnMap(frg: SelectAddressOnMapFragment)

    fun injectDeliverySearch(frg: SelectDeliverySearchDialog)

    fun injectSelectCity(frg: SelectCityDialog)
}
