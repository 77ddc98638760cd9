/*
 * Shows the user's search history in a list and product results as plain text rows. Clicking a
 * history entry fills the field and searches. Removing an entry calls the catalog API and then
 * shows the adapter's list without that query. A search starts from the keyboard's search action,
 * and each result row opens CartItemDialog for its product. All requests share one
 * CompositeDisposable, cleared in onDestroyView.
 */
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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rx.applySingleSchedulers
import cart.model.CartItemInfo
import ru.obterel.android.feature.catalog.screens.item.CartItemDialog
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentSearchBinding

/**
 * Dish search: the user's earlier queries (one taken again, or removed at the server), and the
 * dishes found for the typed one, each opening its card.
 */
class SearchFragment : BaseMvpFragment() {

    private val binding by viewBinding(FragmentSearchBinding::bind)

    /**
     * The non-null assertion throws if the application has no component.
     */
    private val appComponent get() = (requireActivity().application as ObterelApplication).appComponent!!

    private val disposables = CompositeDisposable()

    /**
     * Built at field initialisation, but its lambdas run later and touch binding, so they rely on
     * the view existing. After removal the list is the current list minus the query: [a, b, c]
     * minus b gives [a, c]. A duplicated query loses only its first copy.
     */
    private val historyAdapter: SearchHistoryAdapter = SearchHistoryAdapter(
        removeItem = { query ->
            disposables.add(
                appComponent.getCatalogApi().removeSearchQuery(query)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ showHistory(historyAdapter.currentList - query) }, ::showError)
            )
        },
        onItemClick = { query ->
            binding.etSearch.setText(query)
            search(query)
        },
    )

    override fun getLayoutResId(): Int = R.layout.fragment_search

    override fun setupViews() {
        binding.rvHistory.layoutManager = LinearLayoutManager(requireContext())
        binding.rvHistory.adapter = historyAdapter
        // Returns true, consuming the event, only for the search action. The text is trimmed
        // first, so "  soup " searches "soup".
        binding.etSearch.setOnEditorActionListener { view, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search(view.text.toString().trim()) }
        }
        // The history is read from the response's users field.
        disposables.add(
            appComponent.getUserApi().getSearchHistory()
                .applySingleSchedulers()
                .subscribe({ showHistory(it.users) }, ::showError)
        )
    }

    private fun showHistory(queries: List<String>) {
        historyAdapter.submitList(queries)
        // The list is hidden when empty, for example after its last query is removed.
        binding.rvHistory.isVisible = queries.isNotEmpty()
    }

    private fun search(query: String) {
        // Empty text sends no request. A history click passes the stored query without trimming.
        if (query.isEmpty()) return
        disposables.add(
            appComponent.getProductApi().searchProducts(query)
                .applySingleSchedulers()
                .subscribe({ showProducts(it.products) }, ::showError)
        )
    }

    private fun showProducts(products: List<Product>) {
        // Cleared on every result, so rows from the previous search go away.
        binding.resultsList.removeAllViews()
        // One placeholder line for no results. The loop below then adds nothing.
        if (products.isEmpty()) {
            addLine(getString(R.string.search_empty))
        }
        products.forEach { product ->
            addLine(getString(R.string.search_product, product.name, product.price)).setOnClickListener {
                CartItemDialog().apply {
                    // The product id and the flags go in CartItemInfo, and SearchFragment's class
                    // name is passed along with it.
                    arguments = CartItemDialog.create(CartItemInfo(product.id, null, true, null), SearchFragment::class.java.name)
                }.show(childFragmentManager, "CartItemDialog")
            }
        }
    }

    private fun addLine(text: String): TextView =
        TextView(requireContext()).apply {
            this.text = text
            // The padding is in raw pixels, not dp.
            setPadding(0, 12, 0, 12)
            binding.resultsList.addView(this)
        }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }
}
