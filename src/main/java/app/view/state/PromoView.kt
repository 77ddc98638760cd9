/*
 * Moxy view contract for the cart's discounts. It covers loading flags, the bonuses and promo-code
 * toggles, the partial-bonus amount, the promo event list, and the confirmation, choice and error
 * dialogs.
 */
package app.view.state

import bonus.BonusPaymentOptions
import moxy.MvpView
import partial.PartialBonuses
import promo.PromoEvent
import ru.obterel.android.feature.cart.confirmation.dialog.partial.PartialPaymentDialog

/**
 * Bonuses and promo codes of the cart.
 */
interface PromoView : MvpView {

    fun showLoading(loading: Boolean)

    /**
     * Takes the id of the newly chosen promo and the id of the promo it would replace.
     */
    fun showPromoConfirmation(newPromoId: Int, oldPromoId: Int)

    fun updateInputStroke(inputStroked: Boolean)

    fun setBonusesChecked(checked: Boolean)

    fun updatePartialBonuses(partialBonuses: PartialBonuses)

    fun showPromoEventNotValid(promoCode: String)

    fun showError(message: String?)

    fun showPromoApplySuccessToast()

    fun showUseBonusesOrPromocodeDialog(bonusPaymentOptions: BonusPaymentOptions)

    fun showBonusesPartialPaymentDialog(dialogData: PartialPaymentDialog.DialogData)

    fun showDialogPromoEvent(promoEvent: PromoEvent)

    fun setPromocodesChecked(checked: Boolean)

    fun updatePromoevents(promoEvents: List<PromoEvent>)

    fun showPromoApplyLoading(loading: Boolean)
}
