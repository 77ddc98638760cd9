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
    public void showStopList(List<DepartmentInfo> data) {
        ShowStopListCommand command = new ShowStopListCommand(data);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StopListNewView view : this.views) {
            view.showStopList(data);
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

    public class ShowStopListCommand extends ViewCommand<StopListNewView> {
        public final List<DepartmentInfo> data;

        ShowStopListCommand(List<DepartmentInfo> data) {
            super("showStopList", AddToEndSingleStrategy.class);
            this.data = data;
        }

        @Override
        public void apply(StopListNewView view) {
            view.showStopList(data);
        }
    }

    public class ShowDepartmentCommand extends ViewCommand<StopListNewView> {
        public final int departmentId;

        ShowDepartmentCommand(int departmentId) {
            super("showDepartment", SkipStrategy.class);
            this.departmentId = departmentId;
        }

        @Override
        public void apply(StopListNewView view) {
            view.showDepartment(departmentId);
        }
    }
}
