/*
 * Implements SavedCardsView by turning every call into a command object. Each call follows the
 * same order: beforeApply on the queue, return if no view is attached, call every attached view,
 * then afterApply. The nested command classes carry the call's arguments and a strategy class,
 * which decides whether the queue keeps them. Their apply repeats the call on a view that attaches
 * later.
 */
package savedcards;

import java.util.List;

import model.User;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * The list, save button and progress keep their newest call and replay on attach; errors and
 * navigation reach only a view attached at the time.
 */
public class SavedCardsViewState extends MvpViewState<SavedCardsView> implements SavedCardsView {

    @Override
    public void showCards(List<User.SavedCard> cards) {
        ShowCardsCommand command = new ShowCardsCommand(cards);
        // beforeApply runs even with no view attached, so the queue records the command under its
        // strategy before anyone receives it. This is how the newest list survives until the next
        // attach.
        viewCommands.beforeApply(command);
        // With no view attached, nothing is delivered and afterApply is skipped. A command kept by
        // the queue reaches the view later through apply.
        if (hasNotView()) {
            return;
        }
        // Every attached view receives the same call in turn.
        for (SavedCardsView view : this.views) {
            view.showCards(cards);
        }
        // afterApply comes only after every view has been called, giving the strategy its step
        // after delivery.
        viewCommands.afterApply(command);
    }

    @Override
    public void setSaveEnabled(boolean isActive) {
        SetSaveEnabledCommand command = new SetSaveEnabledCommand(isActive);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SavedCardsView view : this.views) {
            view.setSaveEnabled(isActive);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        SetProgressVisibleCommand command = new SetProgressVisibleCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SavedCardsView view : this.views) {
            view.setProgressVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(Throwable error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SavedCardsView view : this.views) {
            view.showError(error);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SavedCardsView view : this.views) {
            view.navigateBack();
        }
        viewCommands.afterApply(command);
    }

    public class ShowCardsCommand extends ViewCommand<SavedCardsView> {
        public final List<User.SavedCard> cards;

        ShowCardsCommand(List<User.SavedCard> cards) {
            // With AddToEndSingleStrategy only the newest ShowCardsCommand stays queued. Showing
            // list A and then list B leaves only B to replay.
            super("showCards", AddToEndSingleStrategy.class);
            this.cards = cards;
        }

        @Override
        public void apply(SavedCardsView view) {
            view.showCards(cards);
        }
    }

    public class SetSaveEnabledCommand extends ViewCommand<SavedCardsView> {
        public final boolean isActive;

        SetSaveEnabledCommand(boolean isActive) {
            // The same holds here: setSaveEnabled(false) followed by setSaveEnabled(true) leaves
            // only the true command for a view that attaches later.
            super("setSaveEnabled", AddToEndSingleStrategy.class);
            this.isActive = isActive;
        }

        @Override
        public void apply(SavedCardsView view) {
            view.setSaveEnabled(isActive);
        }
    }

    public class SetProgressVisibleCommand extends ViewCommand<SavedCardsView> {
        public final boolean visible;

        SetProgressVisibleCommand(boolean visible) {
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(SavedCardsView view) {
            view.setProgressVisible(visible);
        }
    }

    public class ShowErrorCommand extends ViewCommand<SavedCardsView> {
        public final Throwable error;

        ShowErrorCommand(Throwable error) {
            // The error may be null, as the interface allows, and is passed on unchanged.
            super("showError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(SavedCardsView view) {
            view.showError(error);
        }
    }

    public class NavigateBackCommand extends ViewCommand<SavedCardsView> {
        NavigateBackCommand() {
            super("navigateBack", SkipStrategy.class);
        }

        @Override
        public void apply(SavedCardsView view) {
            view.navigateBack();
        }
    }
}
