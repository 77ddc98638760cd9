/*
 * Keeps the department list for the list screen and pushes each changed version to the view.
 * setDepartments stores the initial list and subscribes to user locations, and every location
 * recomputes distances and re-sorts the list nearest first. Selection calls rebuild the list with
 * new highlighted flags. onFirstViewAttach shows whatever list is held at that time.
 */
package ru.obterel.android.feature.burger.departments.list

import rx.observe
import io.reactivex.rxjava3.kotlin.addTo
import model.DepartmentInfo

import io.reactivex.rxjava3.core.Observable

import geo.GeoDistance
import geo.GeoPoint

import moxy.InjectViewState
import javax.inject.Inject

import ru.obterel.android.presenter.BasePresenter

import stoplist.view.StopListNewView

@InjectViewState
class DepartmentsListPresenter @Inject constructor() : BasePresenter<StopListNewView>() {

    private var departments: List<DepartmentInfo> = listOf()

    //Расстояние от подразделения до местоположения пользователя
    private fun distanceTo(department: DepartmentInfo, userLocation: GeoPoint): Double =
        GeoDistance.distanceKm(
            department.latitude,
            department.longitude,
            userLocation.lat,
            userLocation.lng,
        )

    private fun updateDistances(location: GeoPoint) {
        // Each location replaces every distance, so the order always reflects the latest point;
        // sortedWith is stable, so departments at equal distance keep their previous order.
        departments = departments
            .map { it.copy(distance = distanceTo(it, location)) }
            .sortedWith(ItemComparator())

        //представить список
        viewState.showDepartments(departments)
    }

    //Создание актуального списка подразделений, где указанно какое из них помечено как выбранное
    fun markDepartmentSelected(departmentId: Int) {
        departments = departments.map {
            // Toggles: tapping the highlighted department clears it, and tapping another
            // highlights it and clears the rest; with id 3 highlighted, tapping 3 leaves none
            // highlighted.
            val isHighlighted = it.id == departmentId && !it.highlighted

            it.copy(highlighted = isHighlighted)
        }
        //Теперь его можно отразить на изображении данных во фрагменте
        viewState.showDepartments(departments)
    }

    fun highlightDepartment(departmentId: Int) {
        departments = departments.map {
            it.copy(highlighted = it.id == departmentId)
        }
        viewState.showDepartments(departments)
        // Unlike markDepartmentSelected, this always highlights the given id and also asks the
        // view to scroll to it.
        viewState.showDepartment(departmentId)
    }

    fun setDepartments(departmentInfo: List<DepartmentInfo>, userLocationSubject: Observable<GeoPoint>?) {
        departments = departmentInfo

        userLocationSubject?.observe()?.subscribe(::updateDistances)?.addTo(disposables)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        //при первом подключении вида - отобразить список
        viewState.showDepartments(departments)
    }

    private class ItemComparator : Comparator<DepartmentInfo> {

        override fun compare(
            left: DepartmentInfo,
            right: DepartmentInfo
        ): Int {
            return compareValues(
                left.distance,
                right.distance,
            )
        }
    }

}
