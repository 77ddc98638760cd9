/*
 * Records stop-list screen calls as Moxy commands and forwards them to every attached
 * StopListView, in the same queue-then-deliver order in each method: beforeApply updates the
 * replay queue, attached views are called, then afterApply follows. The three render calls, the
 * loading flag and close each have their own command class under AddToEndSingleStrategy, so each
 * keeps only its newest call for replay. The two error calls use SkipStrategy and reach only views
 * attached at that moment.
 */
package app.view.state;

import model.CartItem;
import model.MenuItem;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class StopListViewState extends MvpViewState<StopListView> implements StopListView {

    @Override
    public void showLoading(boolean loading) {
        // ShowLoadingStopListCommand is a distinct class, so the newest loading flag is kept
        // alongside the latest render entries rather than replacing them.
        ShowLoadingStopListCommand showLoadingStopListCommand = new ShowLoadingStopListCommand(loading);
        viewCommands.beforeApply(showLoadingStopListCommand);
        if (hasNotView()) {
            return;
        }
        for (StopListView view : this.views) {
            view.showLoading(loading);
        }
        viewCommands.afterApply(showLoadingStopListCommand);
    }

    @Override
    public void renderChangeIngredient(List<CartItem> list, MenuItem menuItem) {
        // Replacement goes by command class, so the three render commands coexist.
        // renderStopList(a), renderChangeIngredient(b, m), renderStopList(c) leaves the queue as
        // change-ingredient then renderStopList(c), replayed in that order.
        RenderChangeIngredientCommand renderChangeIngredientCommand = new RenderChangeIngredientCommand(list, menuItem);
        viewCommands.beforeApply(renderChangeIngredientCommand);
        if (hasNotView()) {
            return;
        }
        for (StopListView view : this.views) {
            view.renderChangeIngredient(list, menuItem);
        }
        viewCommands.afterApply(renderChangeIngredientCommand);
    }

    @Override
    public void renderStopListByArgs(List<CartItem> list, String title, String confirmText, String cancelText) {
        // The three labels travel in one command with the list, so a replay restores them
        // together; a later renderStopListByArgs replaces all four values.
        RenderStopListByArgsCommand renderStopListByArgsCommand = new RenderStopListByArgsCommand(list, title, confirmText, cancelText);
        viewCommands.beforeApply(renderStopListByArgsCommand);
        if (hasNotView()) {
            return;
        }
        for (StopListView view : this.views) {
            view.renderStopListByArgs(list, title, confirmText, cancelText);
        }
        viewCommands.afterApply(renderStopListByArgsCommand);
    }

    @Override
    public void showThrowError(Throwable error) {
        // Errors are not queued: with no view attached, this call has no effect.
        ShowStopListErrorCommand showStopListErrorCommand = new ShowStopListErrorCommand(error);
        viewCommands.beforeApply(showStopListErrorCommand);
        if (hasNotView()) {
            return;
        }
        for (StopListView view : this.views) {
            view.showThrowError(error);
        }
        viewCommands.afterApply(showStopListErrorCommand);
    }

    @Override
    public void close(boolean closing) {
        // close is kept like the render state: close(true) issued while detached is replayed when
        // a view attaches, unless a later close call replaced it.
        CloseCommand closeCommand = new CloseCommand(closing);
        viewCommands.beforeApply(closeCommand);
        if (hasNotView()) {
            return;
        }
        for (StopListView view : this.views) {
            view.close(closing);
        }
        viewCommands.afterApply(closeCommand);
    }

    @Override
    public void showDefaultError() {
        // No payload; like showThrowError, it is dropped when no view is attached.
        ShowDefaultErrorCommand showDefaultErrorCommand = new ShowDefaultErrorCommand();
        viewCommands.beforeApply(showDefaultErrorCommand);
        if (hasNotView()) {
            return;
        }
        for (StopListView view : this.views) {
            view.showDefaultError();
        }
        viewCommands.afterApply(showDefaultErrorCommand);
    }

    @Override
    public void renderStopList(List<CartItem> list) {
        // Stores the list reference, so the replayed list reflects any changes made to that object
        // after this call.
        RenderStopListCommand renderStopListCommand = new RenderStopListCommand(list);
        viewCommands.beforeApply(renderStopListCommand);
        if (hasNotView()) {
            return;
        }
        for (StopListView view : this.views) {
            view.renderStopList(list);
        }
        viewCommands.afterApply(renderStopListCommand);
    }

    public class RenderStopListCommand extends ViewCommand<StopListView> {
        public final List<CartItem> stopList;

        public RenderStopListCommand(List<CartItem> list) {
            super("renderStopList", AddToEndSingleStrategy.class);
            this.stopList = list;
        }

        @Override
        public void apply(StopListView stopListView) {
            stopListView.renderStopList(this.stopList);
        }
    }

    /**
     * Replays the list together with the MenuItem passed as ingredient, in the argument order of
     * renderChangeIngredient.
     */
    public class RenderChangeIngredientCommand extends ViewCommand<StopListView> {
        public final MenuItem ingredient;
        public final List<CartItem> stopList;

        public RenderChangeIngredientCommand(List<CartItem> list, MenuItem menuItem) {
            super("renderChangeIngredient", AddToEndSingleStrategy.class);
            this.stopList = list;
            this.ingredient = menuItem;
        }

        @Override
        public void apply(StopListView stopListView) {
            stopListView.renderChangeIngredient(this.stopList, this.ingredient);
        }
    }

    public class RenderStopListByArgsCommand extends ViewCommand<StopListView> {
        public final String title;
        public final String confirmText;
        public final List<CartItem> stopList;
        public final String cancelText;

        /**
         * The constructor order of list, title, confirm and cancel must match
         * renderStopListByArgs; the three String parameters are not type-checked against each
         * other, so a swapped pair would still compile.
         */
        public RenderStopListByArgsCommand(List<CartItem> list, String title, String confirmText, String cancelText) {
            super("renderStopListByArgs", AddToEndSingleStrategy.class);
            this.stopList = list;
            this.title = title;
            this.confirmText = confirmText;
            this.cancelText = cancelText;
        }

        @Override
        public void apply(StopListView stopListView) {
            stopListView.renderStopListByArgs(this.stopList, this.title, this.confirmText, this.cancelText);
        }
    }

    public class CloseCommand extends ViewCommand<StopListView> {
        public final boolean closing;

        public CloseCommand(boolean closing) {
            // AddToEndSingleStrategy keeps one close entry: close(true) then close(false) while
            // detached replays only close(false).
            super("close", AddToEndSingleStrategy.class);
            this.closing = closing;
        }

        @Override
        public void apply(StopListView stopListView) {
            stopListView.close(this.closing);
        }
    }

    public class ShowLoadingStopListCommand extends ViewCommand<StopListView> {
        public final boolean loading;

        public ShowLoadingStopListCommand(boolean loading) {
            super("showLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(StopListView stopListView) {
            stopListView.showLoading(this.loading);
        }
    }

    public class ShowStopListErrorCommand extends ViewCommand<StopListView> {
        public final Throwable error;

        public ShowStopListErrorCommand(Throwable error) {
            // Tagged showThrowError with SkipStrategy, so this command is never placed in the
            // queue and apply is not reached through replay.
            super("showThrowError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(StopListView stopListView) {
            stopListView.showThrowError(this.error);
        }
    }

    public class ShowDefaultErrorCommand extends ViewCommand<StopListView> {
        public ShowDefaultErrorCommand() {
            // Same SkipStrategy handling as the throw-error command; apply just triggers the
            // view's default error.
            super("showDefaultError", SkipStrategy.class);
        }

        @Override
        public void apply(StopListView stopListView) {
            stopListView.showDefaultError();
        }
    }
}
