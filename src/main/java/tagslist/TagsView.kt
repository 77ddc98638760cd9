/*
 * Moxy view for a tags list: a new tag list replaces the earlier one and replays to a newly
 * attached view, while dismiss runs once.
 */
package tagslist

import model.CategoryEntry
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** A product's tags. */
interface TagsView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTags(tags: List<CategoryEntry>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun dismiss()
}
