/*
 * Commands marked AddToEndSingle keep only their latest call and replay it to a recreated view.
 * closeWithResult and showError run once, so a recreated dialog neither closes again nor repeats
 * the error.
 */
package cartadditional

import model.CartProduct
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The additional-products dialog. */
interface CartAdditionalView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoading(isLoading: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTotalPrice(price: Float)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setConfirmEnabled(enable: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeWithResult()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showItems(items: List<CartProduct>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: Throwable)
}
