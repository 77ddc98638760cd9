/*
 * Hosts one child fragment at a time in departmentsContainer, chosen by two tabs. onViewCreated
 * adds the tabs, starts the restaurants request for the cached cityId and starts the location
 * request. When stores arrive, they are mapped to DepartmentInfo and the selected tab is rebuilt
 * with them. userLocationSubject keeps the latest location for the tabs. onDestroyView disposes
 * both requests.
 */
package ru.obterel.android.feature.burger.departments

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.core.GetRestaurantsUseCase
import app.injection.DepartmentsFragmentInjector
import base.requireComponent
import callback.ResultCallback
import com.google.android.material.tabs.TabLayout
import geo.GeoPoint
import host.ViewHost
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import location.GetCurrentLocationUseCase
import model.DepartmentInfo
import model.Store
import ru.obterel.android.R
import ru.obterel.android.data.cache.AppCache
import ru.obterel.android.feature.burger.departments.list.DepartmentsListFragment
import ru.obterel.android.feature.burger.departments.map.DepartmentsMapFragment
import javax.inject.Inject

/**
 * Holds the departments list and map tabs: loads the departments of the chosen city (of every city
 * before one is chosen) and shares the user's location between the tabs.
 */
class DepartmentsParentFragment : Fragment(R.layout.fragment_departments_parent) {

    /**
     * The entries are in the same order the tabs are added, so a tab position or ordinal maps
     * straight to an entry: 0 is LIST and 1 is MAP.
     */
    enum class Tab { LIST, MAP }

    @Inject
    lateinit var getRestaurantsUseCase: GetRestaurantsUseCase

    @Inject
    lateinit var getCurrentLocationUseCase: GetCurrentLocationUseCase

    @Inject
    lateinit var appCache: AppCache

    /** The latest known user location; the tabs compute distances from it. */
    val userLocationSubject: BehaviorSubject<GeoPoint> = BehaviorSubject.create()

    /**
     * Empty until the restaurants request succeeds. showTab passes whatever this holds at that
     * moment.
     */
    private var departments: List<DepartmentInfo> = emptyList()

    private val disposables = CompositeDisposable()

    private lateinit var tabs: TabLayout

    fun setLocation(location: GeoPoint) {
        userLocationSubject.onNext(location)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so the use cases and the cache are set before the
        // view is created.
        requireComponent(DepartmentsFragmentInjector::class.java).injectDepartmentsInfoFlow(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabs = view.findViewById<TabLayout>(R.id.tabs)!!
        tabs.addTab(tabs.newTab().setText(R.string.departments_tab_list))
        tabs.addTab(tabs.newTab().setText(R.string.departments_tab_map))
        // The listener is added after the tabs, so the automatic selection of the first added tab
        // does not call showTab. The container stays empty until the stores load or the user picks
        // a tab.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(Tab.entries[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        getRestaurantsUseCase.execute(object : ResultCallback<List<Store>>() {
            override fun onSuccess(stores: List<Store>) {
                departments = stores.map(::toDepartmentInfo)
                // The selected tab is rebuilt so it gets the new list.
                showTab(Tab.entries[tabs.selectedTabPosition])
            }

            override fun onError(e: Throwable) {
                // Falls back to the server_error text when the error has no message.
                Toast.makeText(requireContext(), e.message ?: getString(R.string.server_error), Toast.LENGTH_SHORT).show()
            }
        }, appCache.cityId)
        // Without a known location the list keeps the server's order and shows no distances.
        disposables.add(getCurrentLocationUseCase.execute().subscribe(::setLocation) {})
    }

    override fun onDestroyView() {
        getRestaurantsUseCase.dispose()
        disposables.clear()
        super.onDestroyView()
    }

    /** Opens [tab] and brings the department with [departmentId] into view there. */
    fun selectTab(tab: Tab, departmentId: Int) {
        // Selecting the tab that is already selected goes to onTabReselected, which does nothing,
        // so the current child is kept and gets the highlight.
        tabs.getTabAt(tab.ordinal)?.select()
        // Runs any transactions still queued on the child manager, so findFragmentById sees the
        // latest child.
        childFragmentManager.executePendingTransactions()
        (childFragmentManager.findFragmentById(R.id.departmentsContainer) as? ViewHost)?.highlightDepartment(departmentId)
    }

    private fun showTab(tab: Tab) {
        val fragment = when (tab) {
            Tab.LIST -> DepartmentsListFragment.create(departments)
            Tab.MAP -> DepartmentsMapFragment.createInstance(departments)
        }
        // commitNow replaces the child at once, so selectTab can find the new fragment right after
        // select.
        childFragmentManager.beginTransaction().replace(R.id.departmentsContainer, fragment).commitNow()
    }

    /**
     * A missing coordinate becomes 0.0 and a missing address becomes an empty string. fullAddress
     * joins the address and the metro text with a comma and drops a null part, so a store with
     * neither has an empty fullAddress.
     */
    private fun toDepartmentInfo(store: Store) = DepartmentInfo(
        id = store.id,
        address = store.address.orEmpty(),
        fullAddress = listOfNotNull(store.address, store.metro?.let { getString(R.string.department_metro, it) }).joinToString(", "),
        latitude = store.lat ?: 0.0,
        longitude = store.lng ?: 0.0,
        workTime = store.workTimes,
        description = store.body.orEmpty(),
        tags = store.tags,
        photos = store.photos,
        contacts = DepartmentInfo.Contacts(store.phone),
        legalInfo = store.legalInfo,
    )
}
