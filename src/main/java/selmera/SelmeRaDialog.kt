/*
 * Shows department filter tags in a dialog and returns the ids of those left selected. The tag
 * list comes from the arguments or, after recreation, from saved state, and is kept in tags. Each
 * tag click replaces that list with a copy in which the clicked tag's isSelected is flipped. Apply
 * gathers the selected ids into an IntArray, posts it under REQUEST_KEY to the parent fragment
 * manager and dismisses. If no list can be read, the dialog dismisses itself as soon as its view
 * is created.
 */
package selmera

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import common.viewBinding
import design.DesignSizes
import infotag.InfoTagBuilder
import kotlinx.parcelize.Parcelize
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogFilterDepartmentsBinding
import ru.obterel.android.view.base.BaseDialogFragment

class SelmeRaDialog : BaseDialogFragment() {

    companion object {

        /**
         * The result bundle carries the selected ids as an IntArray under REQUEST_FILTER_TAGS.
         */
        private const val ARG_FILTERED_TAGS = "ru.goulash.mesto1pizza.SelmeRaDialog.ARG_FILTERED_TAGS"
        private const val REQUEST_KEY = "ru.goulash.mesto1pizza.SelmeRaDialog.REQUEST_KEY"
        private const val REQUEST_FILTER_TAGS =
            "ru.goulash.mesto1pizza.SelmeRaDialog.REQUEST_KEY.REQUEST_FILTER_TAGS"

        fun newInstance(
            filteredTags: List<FilterDepartmentTagModel>
        ): SelmeRaDialog {
            val fragment = SelmeRaDialog()
            fragment.arguments = bundleOf(
                ARG_FILTERED_TAGS to filteredTags
            )
            return fragment
        }
    }

    private val bindingDelegate = viewBinding(DialogFilterDepartmentsBinding::bind)
    private val binding: DialogFilterDepartmentsBinding by bindingDelegate
    /**
     * Null until onCreate reads a list; it stays null when the bundle has none.
     */
    private var tags: List<FilterDepartmentTagModel>? = null

    override fun getLayoutId(): Int? = R.layout.dialog_filter_departments

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is used only if it holds the key that onSaveInstanceState writes, so toggles
        // made before recreation survive it.
        val data = if (savedInstanceState?.containsKey(ARG_FILTERED_TAGS) == true) {
            savedInstanceState
        } else {
            requireArguments()
        }

        // Null when the key is absent or holds no parcelable list, which leads onViewCreated to
        // dismiss.
        tags = BundleCompat.getParcelableArrayList(data, ARG_FILTERED_TAGS, FilterDepartmentTagModel::class.java)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Null tags are saved as an empty list: after recreation the list is empty rather than
        // null, so the dialog stays open with no tags instead of dismissing.
        outState.putParcelableArrayList(
            ARG_FILTERED_TAGS,
            ArrayList(tags.orEmpty())
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty list gives an empty, non-null list of views, so only a null tags triggers
        // dismiss.
        val views = tags?.let(::createTagViews)

        if (views != null) {
            views.forEach(binding.tagsContainer::addView)
        } else {
            dismiss()
        }

        binding.applyButton.setOnClickListener(::onApplyClicked)
    }

    private fun onApplyClicked(view: View) {
        applySelection()
    }

    private fun applySelection() {
        // For example, ids 3 (selected), 5 and 7 (selected) give [3, 7]; null tags give an empty
        // array.
        val selectedTags: IntArray = tags?.mapNotNull { tag ->
            tag.takeIf(FilterDepartmentTagModel::isSelected)?.id
        }?.toIntArray() ?: IntArray(0)

        setFragmentResult(
            REQUEST_KEY, bundleOf(
                REQUEST_FILTER_TAGS to selectedTags
            )
        )

        dismiss()
    }

    /**
     * One builder is shared and reconfigured for each tag before each build.
     */
    private fun createTagViews(infoTagList: List<FilterDepartmentTagModel>): List<View> {
        val tagBuilder = InfoTagBuilder()

        return infoTagList.map { tag ->
            tagBuilder.build(binding.root.context) {
                configureTagItem(tag, this)
            }
        }
    }

    private fun InfoTagBuilder.configureTagItem(
        tag: FilterDepartmentTagModel,
        builder: InfoTagBuilder
    ) {
        builder.text = tag.text
        builder.icon = tag.icon
        builder.size = DesignSizes.Size.M
        builder.selected = tag.isSelected
        // The handler keeps the model it was built with but toggles by id, so it reaches the
        // current copy in tags.
        builder.setOnClick {
            onTagClicked(tag, it)
        }
    }

    private fun onTagClicked(tag: FilterDepartmentTagModel, v: View) {
        toggleTag(tag.id)
    }

    /**
     * Every entry with a matching id is flipped; an id not in the list changes nothing.
     */
    private fun toggleTag(tagId: Int) {
        tags = tags?.map { t ->
            when (tagId) {
                t.id -> t.copy(isSelected = !t.isSelected)
                else -> t
            }
        }
    }

    /**
     * Parcelize generates the Parcelable code that lets the list be stored with
     * putParcelableArrayList.
     */
    @Parcelize
    data class FilterDepartmentTagModel(
        val id: Int,
        val icon: String,
        val text: String,
        val isSelected: Boolean
    ) : Parcelable
}
