/*
 * Records TagsView commands for Moxy. Each call wraps itself in a ViewCommand with a strategy,
 * stores it in viewCommands, and runs it on every attached view. showTags uses
 * AddToEndSingleStrategy and dismiss uses OneExecutionStateStrategy.
 */
package tagslist

import model.CategoryEntry
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/** The tags replay on attach; the close runs once. */
class TagsDialogViewState : MvpViewState<TagsView>(), TagsView {

    private fun apply(command: ViewCommand<TagsView>) {
        viewCommands.beforeApply(command)
        // With no view attached, the command is only stored, and it replays when a view attaches.
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    override fun showTags(tags: List<CategoryEntry>) = apply(
        object : ViewCommand<TagsView>("showTags", AddToEndSingleStrategy::class.java) {
            override fun apply(view: TagsView) = view.showTags(tags)
        }
    )

    override fun dismiss() = apply(
        object : ViewCommand<TagsView>("dismiss", OneExecutionStateStrategy::class.java) {
            override fun apply(view: TagsView) = view.dismiss()
        }
    )
}
