/*
 * Passes the map presenter's calls to every attached view and records them as ViewCommand objects
 * in viewCommands, so Moxy can replay them to a view that attaches later. Each interface method
 * builds its command, and beforeApply lets the command's strategy place it in the queue. The
 * method then calls each attached view directly, and afterApply lets the strategy drop the
 * command. When no view is attached, the method returns right after beforeApply, so the next view
 * gets only what the strategy kept. Each command carries the call's arguments and a tag equal to
 * the method name.
 */
package ru.obterel.android.feature.burger.departments.map;

import java.util.List;

import geo.GeoPoint;
import model.DepartmentInfo;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import selmera.SelmeRaDialog;

/**
 * Passes the map presenter's commands to the attached DepartmentsMapFragment, with the strategies
 * DepartmentsMapView declares.
 */
public class DepartmentsMapViewState extends MvpViewState<DepartmentsMapView> implements DepartmentsMapView {

    @Override
    public void setLoading(boolean isLoading) {
        // beforeApply runs before the check for views. Without it, a call made while no view is
        // attached would be lost even under strategies that keep commands.
        SetLoadingCommand command = new SetLoadingCommand(isLoading);
        viewCommands.beforeApply(command);
        // Returning here skips afterApply. A command that its strategy drops after execution
        // therefore stays queued until a view attaches and Moxy applies it.
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.setLoading(isLoading);
        }
        // afterApply lets a strategy such as OneExecutionStateStrategy drop the command once the
        // attached views have run it.
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(Throwable error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.showError(error);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void renderState(DepartmentsMapView.DepartmentsMapState state) {
        RenderStateCommand command = new RenderStateCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.renderState(state);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showTags(List<SelmeRaDialog.FilterDepartmentTagModel> tags) {
        ShowTagsCommand command = new ShowTagsCommand(tags);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.showTags(tags);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showFilteredDepartments(List<Integer> filteredDepartmentsId) {
        ShowFilteredDepartmentsCommand command = new ShowFilteredDepartmentsCommand(filteredDepartmentsId);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.showFilteredDepartments(filteredDepartmentsId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showLocation(GeoPoint location) {
        // SkipStrategy does not queue this command in beforeApply, so this loop is its only
        // delivery. A location sent while no view is attached is lost.
        ShowLocationCommand command = new ShowLocationCommand(location);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.showLocation(location);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDepartments(List<DepartmentInfo> departmentsInfo) {
        ShowDepartmentsCommand command = new ShowDepartmentsCommand(departmentsInfo);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.showDepartments(departmentsInfo);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setTagsVisible(boolean isVisible) {
        SetTagsVisibleCommand command = new SetTagsVisibleCommand(isVisible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.setTagsVisible(isVisible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showLocationMarker(GeoPoint location) {
        ShowLocationMarkerCommand command = new ShowLocationMarkerCommand(location);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.showLocationMarker(location);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showUserLocation(GeoPoint userLocation) {
        ShowUserLocationCommand command = new ShowUserLocationCommand(userLocation);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.showUserLocation(userLocation);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDepartmentInfo(DepartmentInfo departmentInfo, GeoPoint userLocation) {
        ShowDepartmentInfoCommand command = new ShowDepartmentInfoCommand(departmentInfo, userLocation);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.showDepartmentInfo(departmentInfo, userLocation);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideDepartmentInfo() {
        HideDepartmentInfoCommand command = new HideDepartmentInfoCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DepartmentsMapView view : this.views) {
            view.hideDepartmentInfo();
        }
        viewCommands.afterApply(command);
    }

    /**
     * AddToEndSingleStrategy removes any earlier command of this class before adding the new one,
     * so only the last flag is replayed. For example, setLoading(true) then setLoading(false)
     * while no view is attached gives a newly attached view only setLoading(false).
     */
    public class SetLoadingCommand extends ViewCommand<DepartmentsMapView> {
        public final boolean isLoading;

        SetLoadingCommand(boolean isLoading) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.isLoading = isLoading;
        }

        /**
         * Moxy calls apply when it replays the queue to a view that attaches. The direct call in
         * setLoading covers views that are already attached.
         */
        @Override
        public void apply(DepartmentsMapView view) {
            view.setLoading(isLoading);
        }
    }

    /**
     * OneExecutionStateStrategy keeps the error queued only until it has been applied once, so a
     * view that attaches again later does not show the same error a second time.
     */
    public class ShowErrorCommand extends ViewCommand<DepartmentsMapView> {
        public final Throwable error;

        ShowErrorCommand(Throwable error) {
            super("showError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.showError(error);
        }
    }

    /**
     * Kept with AddToEndSingleStrategy, so only the latest state is replayed.
     */
    public class RenderStateCommand extends ViewCommand<DepartmentsMapView> {
        public final DepartmentsMapView.DepartmentsMapState state;

        RenderStateCommand(DepartmentsMapView.DepartmentsMapState state) {
            super("renderState", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.renderState(state);
        }
    }

    /**
     * Tags use OneExecutionStateStrategy, so a view that attaches after they were applied does not
     * get them again.
     */
    public class ShowTagsCommand extends ViewCommand<DepartmentsMapView> {
        public final List<SelmeRaDialog.FilterDepartmentTagModel> tags;

        ShowTagsCommand(List<SelmeRaDialog.FilterDepartmentTagModel> tags) {
            super("showTags", OneExecutionStateStrategy.class);
            this.tags = tags;
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.showTags(tags);
        }
    }

    /**
     * AddToEndSingleTagStrategy replaces earlier commands with the same tag, here
     * showFilteredDepartments, so only the last filter list is replayed.
     */
    public class ShowFilteredDepartmentsCommand extends ViewCommand<DepartmentsMapView> {
        public final List<Integer> filteredDepartmentsId;

        ShowFilteredDepartmentsCommand(List<Integer> filteredDepartmentsId) {
            super("showFilteredDepartments", AddToEndSingleTagStrategy.class);
            this.filteredDepartmentsId = filteredDepartmentsId;
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.showFilteredDepartments(filteredDepartmentsId);
        }
    }

    /**
     * SkipStrategy never queues this command, so a view that attaches later never receives it.
     */
    public class ShowLocationCommand extends ViewCommand<DepartmentsMapView> {
        public final GeoPoint location;

        ShowLocationCommand(GeoPoint location) {
            super("showLocation", SkipStrategy.class);
            this.location = location;
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.showLocation(location);
        }
    }

    /**
     * Only the latest department list is kept for replay.
     */
    public class ShowDepartmentsCommand extends ViewCommand<DepartmentsMapView> {
        public final List<DepartmentInfo> departmentsInfo;

        ShowDepartmentsCommand(List<DepartmentInfo> departmentsInfo) {
            super("showDepartments", AddToEndSingleStrategy.class);
            this.departmentsInfo = departmentsInfo;
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.showDepartments(departmentsInfo);
        }
    }

    /**
     * Only the latest visibility flag is kept for replay.
     */
    public class SetTagsVisibleCommand extends ViewCommand<DepartmentsMapView> {
        public final boolean isVisible;

        SetTagsVisibleCommand(boolean isVisible) {
            super("setTagsVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.setTagsVisible(isVisible);
        }
    }

    /**
     * Only the latest marker location is kept for replay.
     */
    public class ShowLocationMarkerCommand extends ViewCommand<DepartmentsMapView> {
        public final GeoPoint location;

        ShowLocationMarkerCommand(GeoPoint location) {
            super("showLocationMarker", AddToEndSingleStrategy.class);
            this.location = location;
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.showLocationMarker(location);
        }
    }

    /**
     * Applied only once, like the error. A view that attaches later gets a user location that is
     * still pending, but not one that was already shown.
     */
    public class ShowUserLocationCommand extends ViewCommand<DepartmentsMapView> {
        public final GeoPoint userLocation;

        ShowUserLocationCommand(GeoPoint userLocation) {
            super("showUserLocation", OneExecutionStateStrategy.class);
            this.userLocation = userLocation;
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.showUserLocation(userLocation);
        }
    }

    /**
     * Neither showing nor hiding the department info is queued. A view that attaches later
     * receives neither command and has no record that the info was opened.
     */
    public class ShowDepartmentInfoCommand extends ViewCommand<DepartmentsMapView> {
        public final DepartmentInfo departmentInfo;
        public final GeoPoint userLocation;

        ShowDepartmentInfoCommand(DepartmentInfo departmentInfo, GeoPoint userLocation) {
            super("showDepartmentInfo", SkipStrategy.class);
            this.departmentInfo = departmentInfo;
            this.userLocation = userLocation;
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.showDepartmentInfo(departmentInfo, userLocation);
        }
    }

    /**
     * Also skipped, so a hide sent while no view is attached is lost.
     */
    public class HideDepartmentInfoCommand extends ViewCommand<DepartmentsMapView> {

        HideDepartmentInfoCommand() {
            super("hideDepartmentInfo", SkipStrategy.class);
        }

        @Override
        public void apply(DepartmentsMapView view) {
            view.hideDepartmentInfo();
        }
    }
}
