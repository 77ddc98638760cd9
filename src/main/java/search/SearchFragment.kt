package search

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.search.SearchHistoryAdapter
import base.BaseMvpFragment
import base.viewBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.Product
import rx.applySingleSchedulers
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentSearchBinding

/**
 * Dish search: the user's earlier queries, and the dishes found for the typed one.
 */
class SearchFragment : BaseMvpFragment() {

    private val binding by viewBinding(FragmentSearchBinding::bind)

    private val appComponent get() = (requireActivity().application as ObterelApplication).appComponent!!

    private val disposables = CompositeDisposable()

    private val historyAdapter: SearchHistoryAdapter = SearchHistoryAdapter(
        removeItem = { query -> showHistory(historyAdapter.currentList - query) },
        onItemClick = { query ->
            binding.etSearch.setText(query)
            search(query)
        },
    )

    override fun getLayoutResId(): Int = R.layout.fragment_search

    override fun setupViews() {
        binding.rvHistory.layoutManager = LinearLayoutManager(requireContext())
        binding.rvHistory.adapter = historyAdapter
        binding.etSearch.setOnEditorActionListener { view, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search(view.text.toString().trim()) }
        }
        disposables.add(
            appComponent.getUserApi().getSearchHistory()
                .applySingleSchedulers()
                .subscribe({ showHistory(it.term ?: it.users) }, ::showError)
        )
    }

    private fun showHistory(queries: List<String>) {
        historyAdapter.submitList(queries)
        binding.rvHistory.isVisible = queries.isNotEmpty()
    }

    private fun search(query: String) {
        if (query.isEmpty()) return
        disposables.add(
            appComponent.getProductApi().searchProducts(query)
                .applySingleSchedulers()
                .subscribe({ showProducts(it.products) }, ::showError)
        )
    }

    private fun showProducts(products: List<Product>) {
        binding.resultsList.removeAllViews()
        if (products.isEmpty()) {
            addLine(getString(R.string.search_empty))
        }
        products.forEach { addLine(getString(R.string.search_product, it.name, it.price)) }
    }

    private fun addLine(text: String) {
        binding.resultsList.addView(TextView(requireContext()).apply {
            this.text = text
            setPadding(0, 12, 0, 12)
        })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
