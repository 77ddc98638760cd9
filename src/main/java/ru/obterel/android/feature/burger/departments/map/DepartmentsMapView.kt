/*
 * Contract for the department map screen, where Moxy state strategies decide which calls are
 * replayed to a reattached view. AddToEndSingle calls keep only their latest invocation per
 * method. OneExecution calls run once and are then dropped. Skip calls are not stored and reach
 * only a view that is currently attached.
 */
package ru.obterel.android.feature.burger.departments.map

import views.BaseView
import views.ErrorView
import model.DepartmentInfo
import com.yandex.mapkit.map.CameraPosition
import selmera.SelmeRaDialog.FilterDepartmentTagModel
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import geo.GeoPoint

interface DepartmentsMapView : MvpView, BaseView, ErrorView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun renderState(state: DepartmentsMapState)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTags(tags: List<FilterDepartmentTagModel>)

    /**
     * Keeps only the most recent command with the same tag, so a reattached view gets the latest
     * filter result rather than every earlier one.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class)
    fun showFilteredDepartments(filteredDepartmentsId: List<Int>)

    @StateStrategyType(SkipStrategy::class)
    fun showLocation(location: GeoPoint)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDepartments(departmentsInfo: List<DepartmentInfo>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setTagsVisible(isVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLocationMarker(location: GeoPoint)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showUserLocation(userLocation: GeoPoint)

    /**
     * Snapshot sent through renderState. The selection may be null, and the location may be null
     * or GeoPoint.empty() after a failed request.
     */
    data class DepartmentsMapState(
        val cameraPosition: CameraPosition,
        val selectedDepartmentInfo: DepartmentInfo?,
        val userLocation: GeoPoint?
    )

    @StateStrategyType(SkipStrategy::class)
    fun showDepartmentInfo(departmentInfo: DepartmentInfo, userLocation: GeoPoint?)

    @StateStrategyType(SkipStrategy::class)
    fun hideDepartmentInfo()

}
