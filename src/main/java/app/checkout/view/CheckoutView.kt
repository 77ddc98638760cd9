/*
 * Moxy view for checkout; AddToEndSingleStrategy keeps only the latest call of each method in the
 * view state and replays it when a view reattaches.
 */
package app.checkout.view

import model.BonusProgram
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

interface CheckoutView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgram(bonusProgram: BonusProgram)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPaymentPercent(paymentPercent: Int)
}
