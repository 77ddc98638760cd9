/*
 * Each LoginView call is wrapped in a named ViewCommand that carries its strategy class and is
 * handed to run, which queues the command and then applies it to every attached view.
 */
package app.view.state;

import java.util.List;

import auth.LoginType;
import loginflow.LoginView;
import loginflow.UiLoginTypeModel;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * The login types replay on every attach; the other commands reach only the view attached when
 * they run, or the next one to attach.
 */
public class LoginViewState extends MvpViewState<LoginView> implements LoginView {

    /**
     * beforeApply runs before the early return, so the strategy queues the command even when no
     * view is attached. afterApply is reached only after at least one view received it, so a
     * one-execution command leaves the queue once it has been delivered.
     */
    private void run(ViewCommand<LoginView> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : this.views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showLoginTypes(List<UiLoginTypeModel> types) {
        // AddToEndSingleStrategy keeps only the newest showLoginTypes command and replaces any
        // earlier one.
        run(new ViewCommand<LoginView>("showLoginTypes", AddToEndSingleStrategy.class) {
            @Override
            public void apply(LoginView view) {
                view.showLoginTypes(types);
            }
        });
    }

    @Override
    public void showPhoneLogin(String phone, LoginType type) {
        // The anonymous command captures phone and type, so a view that attaches later gets the
        // values from this call.
        run(new ViewCommand<LoginView>("showPhoneLogin", OneExecutionStateStrategy.class) {
            @Override
            public void apply(LoginView view) {
                view.showPhoneLogin(phone, type);
            }
        });
    }

    @Override
    public void showNextStep() {
        run(new ViewCommand<LoginView>("showNextStep", OneExecutionStateStrategy.class) {
            @Override
            public void apply(LoginView view) {
                view.showNextStep();
            }
        });
    }

    @Override
    public void showError(Throwable error) {
        run(new ViewCommand<LoginView>("showError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(LoginView view) {
                view.showError(error);
            }
        });
    }
}
