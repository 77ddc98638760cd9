package ru.obterel.android.feature.burger.departments

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import geo.GeoPoint
import host.ViewHost
import io.reactivex.rxjava3.subjects.BehaviorSubject
import model.DepartmentInfo
import ru.obterel.android.R
import ru.obterel.android.feature.burger.departments.list.DepartmentsListFragment
import ru.obterel.android.feature.burger.departments.map.DepartmentsMapFragment

/**
 * Holds the departments list and map tabs, and shares the user's location between them.
 */
class DepartmentsParentFragment : Fragment(R.layout.fragment_departments_parent) {

    enum class Tab { LIST, MAP }

    companion object {
        private const val ARG_DEPARTMENTS = "ru.goulash.mesto1pizza.DEPARTMENTS"

        fun create(departments: List<DepartmentInfo>) = DepartmentsParentFragment().apply {
            arguments = Bundle().apply { putParcelableArray(ARG_DEPARTMENTS, departments.toTypedArray()) }
        }
    }

    /** The latest known user location; the tabs compute distances from it. */
    val userLocationSubject: BehaviorSubject<GeoPoint> = BehaviorSubject.create()

    private val departments: List<DepartmentInfo> by lazy {
        BundleCompat.getParcelableArray(requireArguments(), ARG_DEPARTMENTS, DepartmentInfo::class.java)
            ?.filterIsInstance<DepartmentInfo>().orEmpty()
    }

    private lateinit var tabs: TabLayout

    fun setLocation(location: GeoPoint) {
        userLocationSubject.onNext(location)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabs = view.findViewById<TabLayout>(R.id.tabs)!!
        tabs.addTab(tabs.newTab().setText(R.string.departments_tab_list))
        tabs.addTab(tabs.newTab().setText(R.string.departments_tab_map))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(Tab.entries[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        if (savedInstanceState == null) showTab(Tab.LIST)
    }

    /** Opens [tab] and brings the department with [departmentId] into view there. */
    fun selectTab(tab: Tab, departmentId: Int) {
        tabs.getTabAt(tab.ordinal)?.select()
        childFragmentManager.executePendingTransactions()
        (childFragmentManager.findFragmentById(R.id.departmentsContainer) as? ViewHost)?.highlightDepartment(departmentId)
    }

    private fun showTab(tab: Tab) {
        val fragment = when (tab) {
            Tab.LIST -> DepartmentsListFragment.create(departments)
            Tab.MAP -> DepartmentsMapFragment.createInstance(departments)
        }
        childFragmentManager.beginTransaction().replace(R.id.departmentsContainer, fragment).commitNow()
    }
}
