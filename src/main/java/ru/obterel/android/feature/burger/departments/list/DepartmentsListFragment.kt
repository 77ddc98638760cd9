/*
 * Shows a scrollable list of departments and turns row actions into presenter calls, parent-tab
 * switches, map and phone intents, or a legal-info dialog. The fragment is built through create,
 * which packs the departments into its arguments. Moxy then calls createPresenter, which hands
 * those departments and the parent's location stream to the injected presenter. The presenter
 * answers through showDepartments, which feeds the adapter, and showDepartment, which scrolls to a
 * row. The presenter must be injected in onCreate before createPresenter runs, because
 * createPresenter reads that field.
 */
package ru.obterel.android.feature.burger.departments.list

import base.BaseFragment
import base.viewBinding
import decoration.SpacingItemDecoration

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.LinearLayoutManager

import dialog.DepartmentLegalInfoDialog
import host.ViewHost
import app.injection.DepartmentsFragmentInjector

import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentDepartmentsListBinding
import ru.obterel.android.feature.burger.departments.DepartmentsParentFragment
import ru.obterel.android.feature.burger.departments.list.adapters.DepartmentsListAdapter

import stoplist.view.StopListNewView

import model.DepartmentInfo

class DepartmentsListFragment : BaseFragment(), StopListNewView, ViewHost {

    companion object FACTORY {
        private const val ARG_DEPARTMENTS = "ru.goulash.mesto1pizza.DEPARTMENTS"
        private const val TAG_DEPARTMENT_LEGAL_INFO = "ru.goulash.mesto1pizza.DepartmentLegalInfoDialog"

        /**
         * The list is stored as a Parcelable array under ARG_DEPARTMENTS, so it survives fragment
         * recreation and is read back in createPresenter.
         */
        fun create(departments: List<DepartmentInfo>): DepartmentsListFragment {
            return DepartmentsListFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArray(ARG_DEPARTMENTS, departments.toTypedArray())
                }
            }
        }
    }

    /**
     * Filled by injection in onCreate, and createPresenter returns this same instance to Moxy.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: DepartmentsListPresenter

    /** Back leaves the departments for the screen under them in the main tabs. */
    @Inject
    override lateinit var router: Router

    private val binding by viewBinding(FragmentDepartmentsListBinding::bind)
    //ленивое создание
    private val adapter by lazy {
        DepartmentsListAdapter(object : DepartmentsListAdapter.DepartmentActionListener {
            // Passes only the id; the presenter decides whether the row becomes highlighted or is
            // cleared.
            override fun onDepartmentClick(departmentId: Int) {
                //внесение изменений в  данные о департаменте
                presenter.markDepartmentSelected(departmentId)
            }

            // Does nothing when the parent fragment is not a DepartmentsParentFragment.
            override fun onShowOnMapClick(departmentId: Int) {
                withDepartmentsParentFragment {
                    selectTab(DepartmentsParentFragment.Tab.MAP, departmentId)
                }
            }

            override fun onBuildRouteClick(address: String, latitude: Double, longitude: Double) {
                openMap(address, latitude, longitude)
            }

            override fun onCallClick(departmentPhone: String) {
                callPhone(departmentPhone)
            }

            override fun onLegalInfoClick(info: DepartmentInfo.LegalInfo) {
                showLegalInfoDialog(info)
            }
        })
    }

    override fun getLayoutRes(): Int? = R.layout.fragment_departments_list

    override fun highlightDepartment(departmentId: Int) {
        presenter.highlightDepartment(departmentId)
    }

    override fun showDepartments(departments: List<DepartmentInfo>) {
        adapter.submitList(departments)
    }

    /**
     * Looks the row up in the list the adapter currently holds; an id that is not there gives -1,
     * and then no scroll happens.
     */
    override fun showDepartment(departmentId: Int) {
        val index = adapter
            .currentList
            .indexOfFirst { it.id == departmentId }

        if (index != -1) {
            binding.recyclerView.smoothScrollToPosition(index)
        }
    }

    @ProvidePresenter
    fun createPresenter(): DepartmentsListPresenter {
        val parent = parentFragment as? DepartmentsParentFragment

        // A missing array yields an empty list, and elements that are not DepartmentInfo are
        // dropped. Without the expected parent the presenter gets no location stream, so distances
        // are never computed.
        presenter.setDepartments(
            BundleCompat.getParcelableArray(requireArguments(), ARG_DEPARTMENTS, DepartmentInfo::class.java)
                ?.filterIsInstance(DepartmentInfo::class.java).orEmpty(),
            parent?.userLocationSubject
        )

        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the presenter and router are set before any code that
        // reaches createPresenter.
        component(DepartmentsFragmentInjector::class.java).injectDepartmentsList(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //конфигурация и  наполнение
        setupRecyclerView()
    }

    private fun setupRecyclerView() = with(binding.recyclerView) {

        layoutManager = LinearLayoutManager(requireContext())

        // The qualifier is needed because inside with(recyclerView) a bare adapter would mean the
        // RecyclerView's own property.
        adapter = this@DepartmentsListFragment.adapter

        val defaultSpacing =
            //установка отступа между ячейками
            resources.getDimensionPixelOffset(R.dimen.spacing_m)

        addItemDecoration(
            SpacingItemDecoration(spacing = defaultSpacing)
        )

    }

    private fun openMap(address: String, latitude: Double, longitude: Double) {
        // Only spaces are replaced; for the address "Main St 5" at 55.75, 37.61 the URI becomes
        // geo:55.75,37.61?q=55.75,37.61(Main+St+5).
        val geoAddress = address.replace(" ", "+")
        val uri = "geo:$latitude,$longitude?q=$latitude,$longitude($geoAddress)"
        //отправка намерения на открытие точки в картах
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }

    private fun showLegalInfoDialog(info: DepartmentInfo.LegalInfo) {
        DepartmentLegalInfoDialog.newInstance(info).show(childFragmentManager, TAG_DEPARTMENT_LEGAL_INFO)
    }

    private fun withDepartmentsParentFragment(block: DepartmentsParentFragment.() -> Unit) {
        //блоки let не выполнятся NULL
        (parentFragment as? DepartmentsParentFragment)?.let { parent ->
            block(parent)
        }
    }

}
