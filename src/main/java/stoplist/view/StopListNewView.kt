package stoplist.view

import model.DepartmentInfo
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

interface StopListNewView : MvpView {

    /**
     * Keeps only the latest list, so a re-attached view gets the current departments.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDepartments(departments: List<DepartmentInfo>)

    /**
     * Skipped when no view is attached and never replayed on re-attach.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showDepartment(departmentId: Int)
}
