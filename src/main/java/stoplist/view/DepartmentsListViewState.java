/*
 * Implements StopListNewView for Moxy: each call becomes a command that is registered with the
 * queue, delivered to every attached view and then marked applied. Newer showDepartments commands
 * replace older ones in the queue. The nested commands store their arguments and repeat the call
 * on a view that attaches later.
 */
package stoplist.view;

import java.util.List;

import model.DepartmentInfo;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * The list keeps its newest call and replays on attach; the scroll to a department reaches only a
 * view attached at the time.
 */
public class DepartmentsListViewState extends MvpViewState<StopListNewView> implements StopListNewView {

    @Override
    public void showDepartments(List<DepartmentInfo> departments) {
        ShowDepartmentsCommand command = new ShowDepartmentsCommand(departments);
        viewCommands.beforeApply(command);
        // With no view attached, showDepartment(5) is dropped, while the latest showDepartments
        // stays queued for the next attach.
        if (hasNotView()) {
            return;
        }
        for (StopListNewView view : this.views) {
            view.showDepartments(departments);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDepartment(int departmentId) {
        ShowDepartmentCommand command = new ShowDepartmentCommand(departmentId);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StopListNewView view : this.views) {
            view.showDepartment(departmentId);
        }
        viewCommands.afterApply(command);
    }

    public class ShowDepartmentsCommand extends ViewCommand<StopListNewView> {
        public final List<DepartmentInfo> departments;

        ShowDepartmentsCommand(List<DepartmentInfo> departments) {
            super("showDepartments", AddToEndSingleStrategy.class);
            this.departments = departments;
        }

        @Override
        public void apply(StopListNewView view) {
            view.showDepartments(departments);
        }
    }

    public class ShowDepartmentCommand extends ViewCommand<StopListNewView> {
        public final int departmentId;

        ShowDepartmentCommand(int departmentId) {
            // SkipStrategy keeps this command out of the queue, so it is never replayed.
            super("showDepartment", SkipStrategy.class);
            this.departmentId = departmentId;
        }

        @Override
        public void apply(StopListNewView view) {
            view.showDepartment(departmentId);
        }
    }
}
