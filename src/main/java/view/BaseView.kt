/*
 * Defines the Moxy view contract for loading indicators. The strategies decide what a view gets
 * replayed when it attaches again.
 */
package view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface BaseView : MvpView {

    /**
     * OneExecution delivers the call once and never replays it.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setLoading()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoading()

    /**
     * AddToEndSingle keeps only the newest call and replays it on attach.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoading(value: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProgressVisible(visible: Boolean)
}
