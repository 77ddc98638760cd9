/*
 * Stands between a presenter and its MainMenuView instances, recording each call as a Moxy
 * command. Every method builds a command holding its arguments and passes it to
 * viewCommands.beforeApply, so the command's strategy can update the replay queue. If any view is
 * attached, it then calls each attached view directly and finishes with afterApply. With no view
 * attached it returns after queuing, and Moxy replays the queued commands when a view attaches.
 * State-like calls keep only their latest entry, while errors are not queued at all.
 */
package app.view.state;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import model.User;
import settings.AppSettings;
import navigation.NavigationItem;

public class MainMenuViewState extends MvpViewState<MainMenuView> implements MainMenuView {

    @Override
    public void showUnreadMessages(boolean unread) {
        ShowUnreadMessagesCommand showUnreadMessagesCommand = new ShowUnreadMessagesCommand(unread);
        // Queuing happens before the view check on purpose: the queue is the only record kept for
        // views that attach later, so moving this below the early return would lose the unread
        // flag for them.
        viewCommands.beforeApply(showUnreadMessagesCommand);
        // No attached view: delivery and afterApply are skipped, and the queued command is applied
        // when a view attaches.
        if (hasNotView()) {
            return;
        }
        // Attached views receive the call straight away with the original arguments; the command
        // object is used only for the queue bookkeeping around this loop.
        for (MainMenuView view : this.views) {
            view.showUnreadMessages(unread);
        }
        viewCommands.afterApply(showUnreadMessagesCommand);
    }

    @Override
    public void showUserData(User user) {
        ShowUserDataCommand showUserDataCommand = new ShowUserDataCommand(user);
        // AddToEndSingleStrategy drops any earlier ShowUserDataCommand and appends this one. After
        // showUserData(a) then showUserData(b), a newly attached view is given only b.
        viewCommands.beforeApply(showUserDataCommand);
        if (hasNotView()) {
            return;
        }
        for (MainMenuView view : this.views) {
            view.showUserData(user);
        }
        viewCommands.afterApply(showUserDataCommand);
    }

    @Override
    public void showThrowError(Throwable error) {
        ShowThrowErrorCommand showThrowErrorCommand = new ShowThrowErrorCommand(error);
        // SkipStrategy leaves the queue unchanged, so an error reported while no view is attached
        // is never shown to a view attaching afterwards.
        viewCommands.beforeApply(showThrowErrorCommand);
        if (hasNotView()) {
            return;
        }
        for (MainMenuView view : this.views) {
            view.showThrowError(error);
        }
        viewCommands.afterApply(showThrowErrorCommand);
    }

    @Override
    public void showNavigationItems(List<NavigationItem> list) {
        ShowNavigationItemsCommand showNavigationItemsCommand = new ShowNavigationItemsCommand(list);
        // The command stores the list reference, not a copy, so changes made to that same list
        // after this call are what a replayed view sees.
        viewCommands.beforeApply(showNavigationItemsCommand);
        if (hasNotView()) {
            return;
        }
        for (MainMenuView view : this.views) {
            view.showNavigationItems(list);
        }
        viewCommands.afterApply(showNavigationItemsCommand);
    }

    @Override
    public void showBonusProgram(AppSettings appSettings, User user) {
        ShowBonusProgramCommand showBonusProgramCommand = new ShowBonusProgramCommand(appSettings, user);
        // Settings and user travel in one command; a later showBonusProgram replaces both values
        // in the queue at once.
        viewCommands.beforeApply(showBonusProgramCommand);
        if (hasNotView()) {
            return;
        }
        for (MainMenuView view : this.views) {
            view.showBonusProgram(appSettings, user);
        }
        viewCommands.afterApply(showBonusProgramCommand);
    }

    /**
     * Replay form of showUserData: apply pushes the stored User onto a view attached after the
     * original call.
     */
    public class ShowUserDataCommand extends ViewCommand<MainMenuView> {
        public final User userData;

        public ShowUserDataCommand(User user) {
            super("showUserData", AddToEndSingleStrategy.class);
            this.userData = user;
        }

        @Override
        public void apply(MainMenuView mainMenuView) {
            mainMenuView.showUserData(this.userData);
        }
    }

    public class ShowBonusProgramCommand extends ViewCommand<MainMenuView> {
        public final AppSettings appSettings;
        public final User userData;

        public ShowBonusProgramCommand(AppSettings appSettings, User user) {
            super("showBonusProgram", AddToEndSingleStrategy.class);
            this.appSettings = appSettings;
            this.userData = user;
        }

        @Override
        public void apply(MainMenuView mainMenuView) {
            mainMenuView.showBonusProgram(this.appSettings, this.userData);
        }
    }

    public class ShowUnreadMessagesCommand extends ViewCommand<MainMenuView> {
        public final boolean unread;

        public ShowUnreadMessagesCommand(boolean unread) {
            super("showUnreadMessages", AddToEndSingleStrategy.class);
            this.unread = unread;
        }

        @Override
        public void apply(MainMenuView mainMenuView) {
            mainMenuView.showUnreadMessages(this.unread);
        }
    }

    public class ShowNavigationItemsCommand extends ViewCommand<MainMenuView> {
        public final List<NavigationItem> navigationItems;

        public ShowNavigationItemsCommand(List<NavigationItem> list) {
            super("showNavigationItems", AddToEndSingleStrategy.class);
            this.navigationItems = list;
        }

        @Override
        public void apply(MainMenuView mainMenuView) {
            mainMenuView.showNavigationItems(this.navigationItems);
        }
    }

    /**
     * Built with SkipStrategy, so it is delivered only to views attached at call time, and
     * afterApply leaves nothing behind.
     */
    public class ShowThrowErrorCommand extends ViewCommand<MainMenuView> {
        public final Throwable error;

        public ShowThrowErrorCommand(Throwable error) {
            super("showThrowError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MainMenuView mainMenuView) {
            mainMenuView.showThrowError(this.error);
        }
    }
}
