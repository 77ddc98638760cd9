/*
 * Moxy view state for the edit-profile screen. Each EditProfileView call is wrapped in a
 * ViewCommand and passed through run, which records it in the command queue and then applies it to
 * every attached view. The strategy class given to each command decides what the queue keeps:
 * AddToEndSingleStrategy keeps only the latest command of that name, and OneExecutionStateStrategy
 * drops the command once it has been applied.
 */
package app.view.state;

import java.util.Date;
import java.util.Set;

import model.User;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ru.obterel.android.feature.profile.EditProfileView;
import userprofile.UserProfile;

/**
 * The latest call of each state command replays on every attach; navigation, the date picker and
 * validation errors reach only the view attached when they run, or the next one to attach.
 */
public class EditProfileViewState extends MvpViewState<EditProfileView> implements EditProfileView {

    private void run(ViewCommand<EditProfileView> command) {
        // beforeApply comes first so the command is queued even with no view attached, and a view
        // that attaches later receives it.
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, so a one-shot command stays queued until a view
        // attaches.
        if (hasNotView()) {
            return;
        }
        for (EditProfileView view : this.views) {
            command.apply(view);
        }
        // afterApply lets the strategy drop one-shot commands once they have reached the views.
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(Throwable value) {
        // Only the latest error is kept and replayed on attach, unlike validation errors, which
        // are one-shot.
        run(new ViewCommand<EditProfileView>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.showError(value);
            }
        });
    }

    @Override
    public void openMainScreen() {
        // One-shot, so a recreated view does not open the main screen a second time.
        run(new ViewCommand<EditProfileView>("openMainScreen", OneExecutionStateStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.openMainScreen();
            }
        });
    }

    @Override
    public void navigateBack() {
        run(new ViewCommand<EditProfileView>("navigateBack", OneExecutionStateStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.navigateBack();
            }
        });
    }

    @Override
    public void showBirthDatePicker() {
        run(new ViewCommand<EditProfileView>("showBirthDatePicker", OneExecutionStateStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.showBirthDatePicker();
            }
        });
    }

    @Override
    public void setProgressVisible(boolean value) {
        // Each call replaces the previous entry, so a view that attaches after a load sees only
        // the final visibility.
        run(new ViewCommand<EditProfileView>("setProgressVisible", AddToEndSingleStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.setProgressVisible(value);
            }
        });
    }

    @Override
    public void setShimmerVisible(boolean isVisible) {
        run(new ViewCommand<EditProfileView>("setShimmerVisible", AddToEndSingleStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.setShimmerVisible(isVisible);
            }
        });
    }

    @Override
    public void showUser(UserProfile user) {
        // showUser and showProfileFields carry separate names, so each keeps its own latest value.
        run(new ViewCommand<EditProfileView>("showUser", AddToEndSingleStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.showUser(user);
            }
        });
    }

    @Override
    public void showProfileFields(User user) {
        run(new ViewCommand<EditProfileView>("showProfileFields", AddToEndSingleStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.showProfileFields(user);
            }
        });
    }

    @Override
    public void setBirthdayPromotionVisible(boolean isVisible) {
        run(new ViewCommand<EditProfileView>("setBirthdayPromotionVisible", AddToEndSingleStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.setBirthdayPromotionVisible(isVisible);
            }
        });
    }

    @Override
    public void showBirthDate(Date date) {
        run(new ViewCommand<EditProfileView>("showBirthDate", AddToEndSingleStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.showBirthDate(date);
            }
        });
    }

    @Override
    public void showValidationErrors(Set<? extends EditProfileView.ValidationError> errors) {
        // The same Set is handed to each view as given; it is not copied here.
        run(new ViewCommand<EditProfileView>("showValidationErrors", OneExecutionStateStrategy.class) {
            @Override
            public void apply(EditProfileView view) {
                view.showValidationErrors(errors);
            }
        });
    }
}
