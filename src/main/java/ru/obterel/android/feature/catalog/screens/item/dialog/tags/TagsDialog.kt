/*
 * Shows an item's tags as a vertical list in a dialog. newInstance stores the item id in the
 * arguments, and onCreate injects the presenter before the base class runs. createPresenter then
 * hands that injected instance to Moxy after giving it the id, and the presenter pushes tags
 * through showTags into the adapter that onViewCreated attaches to the list.
 */
package ru.obterel.android.feature.catalog.screens.item.dialog.tags

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import common.bindingDelegate
import app.injection.MainInjector
import model.CategoryEntry
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogTagsBinding
import ru.obterel.android.view.base.BaseDialogFragment
import javax.inject.Inject
import tagslist.TagsAdapter
import tagslist.TagsView

class TagsDialog : BaseDialogFragment(), TagsView {

    /**
     * Filled twice: by the injector in onCreate, then by the Moxy binder with the instance
     * createPresenter returned.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: TagsDialogPresenter

    @ProvidePresenter
    fun createPresenter(): TagsDialogPresenter {
        // With no arguments the id is left unset; a bundle lacking the key yields Int.MIN_VALUE.
        arguments?.let { args ->
            presenter.setItemId(
                args.getInt(EXTRA_ID_ITEM, Int.MIN_VALUE)
            )
        }
        return presenter
    }

    private val binding: DialogTagsBinding by bindingDelegate(DialogTagsBinding::bind)

    private val adapter by lazy { TagsAdapter() }

    companion object Factory {
        private const val EXTRA_ID_ITEM = "TagsDialog.EXTRA_ID_ITEM"

        fun newInstance(itemId: Int) = TagsDialog().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_ID_ITEM, itemId)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_tags

    override fun showTags(tags: List<CategoryEntry>) {
        adapter.setItems(tags)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the lateinit presenter exists before the base class can
        // ask for it.
        getInjector(MainInjector::class.java).injectTags(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
            // Qualified because inside apply a bare adapter would mean the RecyclerView's own
            // property.
            adapter = this@TagsDialog.adapter
        }
    }
}
