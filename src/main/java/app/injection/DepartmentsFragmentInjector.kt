/*
 * Declares Dagger members-injection methods for DepartmentsListFragment, DepartmentsParentFragment
 * and DepartmentsMapFragment; each call fills the passed instance's injected members.
 */
package app.injection

import ru.obterel.android.feature.burger.departments.DepartmentsParentFragment
import ru.obterel.android.feature.burger.departments.list.DepartmentsListFragment
import ru.obterel.android.feature.burger.departments.map.DepartmentsMapFragment

interface DepartmentsFragmentInjector {
    fun injectDepartmentsList(frg: DepartmentsListFragment)

    fun injectDepartmentsInfoFlow(frg: DepartmentsParentFragment)

    fun injectDepartmentsMap(frg: DepartmentsMapFragment)
}
