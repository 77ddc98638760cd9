/*
 * Defines the Moxy view contract for error messages. Both calls are delivered once and are not
 * replayed when the view attaches again.
 */
package view

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface ErrorView : MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNetworkError(error: String?)
}
