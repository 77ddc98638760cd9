package app.view.state;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import stoplist.ui.StopListNewDialog;

/**
 * Records stop-list dialog calls as Moxy commands and forwards them to every attached
 * StopListDialogView. The dialog command is one-shot: it is queued while no view is attached and
 * removed once delivered, so each call opens the dialog once. Errors use SkipStrategy and reach
 * only views attached at call time.
 */
public class StopListDialogViewState extends MvpViewState<StopListDialogView> implements StopListDialogView {

    @Override
    public void showThrowError(Throwable error) {
        ShowThrowErrorCommand showThrowErrorCommand = new ShowThrowErrorCommand(error);
        viewCommands.beforeApply(showThrowErrorCommand);
        if (hasNotView()) {
            return;
        }
        for (StopListDialogView view : this.views) {
            view.showThrowError(error);
        }
        viewCommands.afterApply(showThrowErrorCommand);
    }

    @Override
    public void showStopListDialog(List<StopListNewDialog.StopListItem> list, boolean dismissable) {
        ShowStopListDialogCommand showStopListDialogCommand = new ShowStopListDialogCommand(list, dismissable);
        // beforeApply queues the command before the view check, so a dialog requested while
        // detached still opens when a view attaches.
        viewCommands.beforeApply(showStopListDialogCommand);
        if (hasNotView()) {
            return;
        }
        for (StopListDialogView view : this.views) {
            view.showStopListDialog(list, dismissable);
        }
        viewCommands.afterApply(showStopListDialogCommand);
    }

    public class ShowStopListDialogCommand extends ViewCommand<StopListDialogView> {
        /**
         * dismissable is stored next to the list and replayed with it, so a later view gets the
         * same dismiss behaviour the presenter asked for.
         */
        public final boolean dismissable;
        public final List<StopListNewDialog.StopListItem> stopList;

        public ShowStopListDialogCommand(List<StopListNewDialog.StopListItem> list, boolean dismissable) {
            super("showStopListDialog", OneExecutionStateStrategy.class);
            this.stopList = list;
            this.dismissable = dismissable;
        }

        @Override
        public void apply(StopListDialogView stopListDialogView) {
            stopListDialogView.showStopListDialog(this.stopList, this.dismissable);
        }
    }

    public class ShowThrowErrorCommand extends ViewCommand<StopListDialogView> {
        public final Throwable error;

        public ShowThrowErrorCommand(Throwable error) {
            // Never queued, so an error raised while detached is not replayed.
            super("showThrowError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(StopListDialogView stopListDialogView) {
            stopListDialogView.showThrowError(this.error);
        }
    }
}
