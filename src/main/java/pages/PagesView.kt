/*
 * Moxy view for a pager; both commands keep only their latest call, which is replayed to a
 * re-attached view.
 */
package pages

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

interface PagesView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun scrollToPage(startIdx: Int, smoothScroll: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPageIds(pageIdArray: IntArray)
}
