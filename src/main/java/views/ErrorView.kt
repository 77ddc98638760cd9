package views

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface ErrorView : MvpView {

    /** A null error clears a shown one. */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: Throwable?)
}
