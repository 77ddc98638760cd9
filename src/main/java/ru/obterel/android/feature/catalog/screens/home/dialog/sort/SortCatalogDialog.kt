/*
 * Loads the sort orders and the current one together, lists them as radio buttons with the current
 * one checked, and saves a tapped order, closing only once the save succeeds. Every request is
 * held in one CompositeDisposable that is cleared with the view.
 */
package ru.obterel.android.feature.catalog.screens.home.dialog.sort

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import base.BaseModalDialogFragment
import base.viewBinding
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.ProductSort
import rx.applySingleSchedulers
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogSortCatalogBinding

/** The order of the catalog; a choice applies at once and closes the dialog. */
class SortCatalogDialog : BaseModalDialogFragment() {

    private val binding: DialogSortCatalogBinding by viewBinding(DialogSortCatalogBinding::bind)

    /**
     * Looked up from the application's component on each access; the !! throws if that component
     * isn't set.
     */
    private val productApi get() = (requireActivity().application as ObterelApplication).appComponent!!.getProductApi()

    private val disposables = CompositeDisposable()

    override fun layoutResId(): Int? = R.layout.dialog_sort_catalog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // zip waits for both answers; if either fails, the error is dropped and the list stays
        // empty.
        disposables.add(
            Single.zip(productApi.getSortTypes(), productApi.getSortType(), ::Pair)
                .applySingleSchedulers()
                .subscribe({ (sorts, current) -> showSorts(sorts, current) }, {}),
        )
    }

    private fun showSorts(sorts: List<ProductSort>, current: ProductSort) {
        sorts.forEach { sort ->
            binding.rgSort.addView(
                RadioButton(requireContext()).apply {
                    // The label is picked by ordinal, so catalog_sorts must hold its strings in
                    // ProductSort's declaration order.
                    text = resources.getStringArray(R.array.catalog_sorts)[sort.ordinal]
                    isChecked = sort == current
                    setOnClickListener { select(sort) }
                },
            )
        }
    }

    private fun select(sort: ProductSort) {
        disposables.add(
            productApi.setSortType(sort)
                .applySingleSchedulers()
                .subscribe({ dismiss() }, {}),
        )
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = SortCatalogDialog()
    }
}
