/*
 * Holds the department map screen's state and pushes it to the view: the departments and their
 * distinct tags, the selected department, the user's location and the chosen tag filter. Tag
 * filtering and selection by id both search the list stored by setDepartments. onFirstViewAttach
 * shows whatever list is stored at that moment, so setDepartments must run before the first
 * attach. Each location request toggles the loading state around itself and is added to the
 * inherited disposables container.
 */
package ru.obterel.android.feature.burger.departments.map

import location.GetCurrentLocationUseCase
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import model.DepartmentInfo
import model.DepartmentInfo.DepartmentTag
import com.yandex.mapkit.map.CameraPosition
import selmera.SelmeRaDialog.FilterDepartmentTagModel
import moxy.InjectViewState
import javax.inject.Inject
import geo.GeoPoint
import ru.obterel.android.presenter.BasePresenter

@InjectViewState
class DepartmentsMapPresenter @Inject constructor(
    private val getCurrentLocationUseCase: GetCurrentLocationUseCase
) : BasePresenter<DepartmentsMapView>() {

    /**
     * Every renderState call includes this, so each camera move carries the current selection
     * along.
     */
    var selectedDepartment: DepartmentInfo? = null
    /**
     * Stays null until a location request finishes; after a failed request it is GeoPoint.empty(),
     * not null.
     */
    var userLocation: GeoPoint? = null

    private var departmentTags: List<DepartmentTag> = emptyList()
    private var departments: List<DepartmentInfo> = emptyList()
    /**
     * Holds only ids found in departmentTags; mapTagToItem reads it to mark tag items as selected.
     */
    private var selectedTagIds = emptyList<Int>()

    fun onCameraPositionChanged(cameraPosition: CameraPosition) {
        viewState.renderState(DepartmentsMapView.DepartmentsMapState(cameraPosition, selectedDepartment, userLocation))
    }

    fun setDepartments(departmentInfo: List<DepartmentInfo>) {
        departments = departmentInfo
        // Tags are deduplicated by id and the first occurrence is kept. For example, two
        // departments that both carry tag 3 yield a single tag 3. An empty result hides the tag
        // control.
        departmentTags = departmentInfo
            .flatMap { it.tags }
            .distinctBy { it.id }

        viewState.setTagsVisible(departmentTags.isNotEmpty())
    }

    fun selectDepartment(departmentInfo: DepartmentInfo) {
        selectedDepartment = departmentInfo
        viewState.showDepartmentInfo(departmentInfo, userLocation)
    }

    fun selectDepartmentById(departmentId: Int) {
        // An unknown id clears the selection and hides the info panel, so the previous department
        // is not left on screen.
        val department = departments.firstOrNull { it.id == departmentId }
        selectedDepartment = department

        if (department != null) {
            viewState.showDepartmentInfo(department, userLocation)
        } else {
            viewState.hideDepartmentInfo()
        }
    }

    fun clearSelectedDepartment() {
        selectedDepartment = null
        viewState.hideDepartmentInfo()
    }

    fun showTags() {
        viewState.showTags(departmentTags.map(::mapTagToItem))
    }

    fun filterByTags(filterTags: IntArray) {
        // Incoming ids that are not among the known tags are dropped. Example: known tags {1, 2}
        // and filter [2, 5] give selectedTagIds [2], and a department passes if any of its tags
        // has id 2. A filter made only of unknown ids leaves the selection empty, so every
        // department is shown.
        val tagIds = departmentTags.map { it.id }
        selectedTagIds = tagIds.filter { it in filterTags }

        val filteredDepartments = if (selectedTagIds.isEmpty()) {
            departments
        } else {
            departments.filter { departmentInfo ->
                departmentInfo.tags.any { tag ->
                    selectedTagIds.contains(tag.id)
                }
            }
        }

        // Only department ids are sent, not the department objects.
        viewState.showFilteredDepartments(filteredDepartments.map { it.id })
    }

    /**
     * This is the user-triggered request. Unlike the first-attach request, it shows errors to the
     * user, and on success it also clears the selected department.
     */
    fun loadLocation() {
        getCurrentLocationUseCase.execute()
            .doOnSubscribe { viewState.setLoading(true) }
            .doFinally { viewState.setLoading(false) }
            .subscribeBy(
                onError = {
                    viewState.showError(it)
                    userLocation = GeoPoint.empty()
                },
                onSuccess = {
                    userLocation = it
                    selectedDepartment = null
                    viewState.showUserLocation(it)
                    viewState.showLocationMarker(it)
                    viewState.showLocation(it)
                }
            )
            .addTo(disposables)
    }

    private fun mapTagToItem(tag: DepartmentTag): FilterDepartmentTagModel {
        return FilterDepartmentTagModel(
            id = tag.id,
            icon = tag.icon,
            text = tag.text,
            isSelected = selectedTagIds.contains(tag.id)
        )
    }

    /**
     * If setDepartments has not run yet, an empty list is shown. The location request here fails
     * silently: it only hides the info panel.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showDepartments(departments)

        getCurrentLocationUseCase.execute()
            .doOnSubscribe { viewState.setLoading(true) }
            .doFinally { viewState.setLoading(false) }
            .subscribeBy(
                onError = {
                    userLocation = GeoPoint.empty()
                    viewState.hideDepartmentInfo()
                },
                onSuccess = {
                    userLocation = it
                    viewState.showUserLocation(it)
                    viewState.showLocationMarker(it)
                    viewState.showLocation(it)
                }
            )
            .addTo(disposables)
    }
}
