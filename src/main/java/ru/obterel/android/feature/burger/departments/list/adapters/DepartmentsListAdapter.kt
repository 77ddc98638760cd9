/*
 * Shows department cards in a RecyclerView, each with a collapsed summary and an expandable
 * section of contacts, action buttons and a horizontal photo strip. DiffUtil matches the submitted
 * DepartmentInfo items by id. When only the expand flag or the distance changed, it sends a
 * payload, so onBindViewHolder updates just that part instead of rebinding the whole card. A full
 * bind fills the summary, then expands or collapses the card from the item's isExpanded flag.
 * Every tap is forwarded to the DepartmentActionListener. Nothing here writes isExpanded, so a new
 * list must be submitted to toggle a card.
 */
package ru.obterel.android.feature.burger.departments.list.adapters

import extensions.dpToPx
import extensions.hide
import extensions.show
import model.DepartmentInfo
import design.DesignSizes
import decorations.SpacingDecoration
import photos.PhotosAdapter
import infotag.InfoTagBuilder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

import ru.obterel.android.R
import ru.obterel.android.databinding.ListItemDepartmentExpandedNewBinding

class DepartmentsListAdapter(
    private val actionOnClick: DepartmentActionListener
) : ListAdapter<DepartmentInfo, DepartmentsListAdapter.DepartmentViewHolder>(
    object : DiffUtil.ItemCallback<DepartmentInfo>() {
        /**
         * Full equality decides whether a matched item needs any rebind; when it returns false,
         * getChangePayload picks how much of the card to refresh.
         */
        override fun areContentsTheSame(
            oldItem: DepartmentInfo,
            newItem: DepartmentInfo
        ) = oldItem == newItem

        /**
         * Items are the same department when their ids match, so a department whose fields changed
         * is updated in place rather than removed and reinserted.
         */
        override fun areItemsTheSame(
            oldItem: DepartmentInfo,
            newItem: DepartmentInfo
        ) = oldItem.id == newItem.id

        /**
         * The expand flag is checked first, so when both it and the distance differ only the
         * expand marker is returned. Any other difference falls to the default, which yields null,
         * and the item gets a full bind.
         */
        override fun getChangePayload(oldItem: DepartmentInfo, newItem: DepartmentInfo): Any? {
            return when {
                oldItem.isExpanded != newItem.isExpanded -> CHANGED_TYPE_PAYLOAD
                oldItem.distance != newItem.distance -> CHANGED_USER_LOCATION
                else -> super.getChangePayload(oldItem, newItem)
            }
        }
    }
) {

    // Partial rebind: only the expand state or the distance is refreshed
    override fun onBindViewHolder(
        holder: DepartmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

        // Payloads from several merged updates can arrive together, so the expand check runs first
        // and its branch rebinds the distance too when that changed.
        if (payloads.contains(CHANGED_TYPE_PAYLOAD)) {

            // getItem reads the current list, which already holds the new model by the time the
            // payload arrives.
            val department = getItem(position)
            if (department.isExpanded) {
                holder.expandDetails(
                    model = department
                )
            } else {
                holder.collapseDetails()
            }
            // This is reached only when a separately merged update for the same position carried
            // the distance marker, because one getChangePayload call returns a single marker.
            if (payloads.contains(CHANGED_USER_LOCATION)) holder.bindDistance(department)

        } else if (payloads.contains(CHANGED_USER_LOCATION)) {

            val department = getItem(position)
            holder.bindDistance(department)

        } else {
            // An empty payload list, or one holding neither marker, means a full rebind through
            // the two-argument overload.
            onBindViewHolder(
                holder,
                position
            )
        }
    }


    override fun onBindViewHolder(
        holder: DepartmentViewHolder,
        position: Int
    ) {
        val departmentInfo = getItem(position)

        // bind sets texts and click listeners again on every reuse of the holder, so the listeners
        // capture this item's model and not the one bound before.
        holder.bind(model = departmentInfo)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DepartmentViewHolder {
        // attachToParent is false because RecyclerView adds the item view to itself.
        val binding: ListItemDepartmentExpandedNewBinding =
            ListItemDepartmentExpandedNewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DepartmentViewHolder(
            binding = binding
        )
    }

    inner class DepartmentViewHolder(
        val binding: ListItemDepartmentExpandedNewBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Although lazy, the photo adapter is created during construction, because init reads
         * photosAdapter to assign it to rvPhotos.
         */
        val photosAdapterLazy = lazy {
            createPhotosAdapter()
        }

        private val photosAdapter: PhotosAdapter
            get() = photosAdapterLazy.value

        init {
            with(binding) {
                rvPhotos.run {
                    // The horizontal layout manager and the snap helper make the strip scroll
                    // sideways and settle with one photo snapped into place.
                    layoutManager = object : LinearLayoutManager(root.context, LinearLayoutManager.HORIZONTAL, false) {}
                    LinearSnapHelper().attachToRecyclerView(this)
                    adapter = photosAdapter
                    // SPACING is in dp and is converted to pixels here. The decoration is added
                    // once, in init, so rebinding does not stack extra gaps.
                    addItemDecoration(
                        SpacingDecoration(
                            spacingHorizontal = SPACING.dpToPx(),
                            applyStartSpacing = true,
                        )
                    )
                }
            }
        }

        private fun createPhotosAdapter(): PhotosAdapter {
            return PhotosAdapter()
        }

        /**
         * Runs with the builder as receiver, so each tag gets its own title and icon, always at
         * the XS size.
         */
        private fun InfoTagBuilder.configureInfoTag(infoTag: DepartmentInfo.DepartmentTag) {
            title(
                text = infoTag.title
            )
            icon(
                iconRes = infoTag.icon
            )
            style(
                style = DesignSizes.Size.XS
            )
        }

        /**
         * The card tap and the toggle tap both call onDepartmentClick with the same id, so the
         * listener cannot tell them apart.
         */
        fun onItemClick(
            adapter: DepartmentsListAdapter,
            model: DepartmentInfo,
            view: View
        ) {
            adapter.actionOnClick.onDepartmentClick(model.id)
        }

        fun onDetailsClick(
            adapter: DepartmentsListAdapter,
            model: DepartmentInfo,
            view: View
        ) {
            adapter.actionOnClick.onDepartmentClick(model.id)
        }

        fun onShowOnMapButtonClick(
            adapter: DepartmentsListAdapter,
            model: DepartmentInfo,
            view: View
        ) {
            adapter.actionOnClick.onShowOnMapClick(model.id)
        }

        /**
         * phone is the non-null number captured when bindActions set this listener.
         */
        fun onCallButtonClick(
            adapter: DepartmentsListAdapter,
            phone: String,
            view: View
        ) {
            adapter.actionOnClick.onCallClick(departmentPhone = phone)
        }

        fun onLegalInfoButtonClick(
            adapter: DepartmentsListAdapter,
            legalInfo: DepartmentInfo.LegalInfo,
            view: View
        ) {
            adapter.actionOnClick.onLegalInfoClick(info = legalInfo)
        }

        fun onRouteButtonClick(
            adapter: DepartmentsListAdapter,
            model: DepartmentInfo,
            view: View
        ) {
            // Coordinates come straight from the model, and address is the short address that the
            // summary shows in tvDepartmentIndex.
            adapter.actionOnClick.onBuildRouteClick(
                address = model.address,
                latitude = model.latitude,
                longitude = model.longitude
            )
        }

        /**
         * Collapsing caps the full address at two lines with an ellipsis and hides the expanded
         * group, but the photo adapter keeps its items.
         */
        fun collapseDetails() {
            with(binding.layoutMainInfo) {

                tvDepartmentAddress.maxLines = TEXT_LIMITER_LINES_COUNT
                tvDepartmentAddress.ellipsize = TextUtils.TruncateAt.END

                labelToggle.setStartIconDrawable(collapsedIcon)
            }

            with(binding.groupExpandedViews) {
                visibility = View.GONE
            }
        }

        /**
         * The expanded part, including the action listeners set in bindActions, is bound only when
         * isExpanded is true; a collapsed card skips it entirely.
         */
        fun bind(model: DepartmentInfo) {
            bindMainInfo(
                model = model
            )

            when (model.isExpanded) {
                true -> expandDetails(
                    model = model
                )
                else -> collapseDetails()
            }
        }

        /**
         * One builder serves all tags, and each build call gets that tag's configuration as a
         * lambda together with the tag layout's context. An empty input gives an empty list.
         */
        fun createInfoTagViews(
            infoTagList: List<DepartmentInfo.DepartmentTag>
        ): List<View>  {
            val infoTagBuilder = InfoTagBuilder()
            return infoTagList.map { departmentTag: DepartmentInfo.DepartmentTag ->
                return@map infoTagBuilder.build(
                    context = binding.layoutMainInfo.llInfoTags.context,
                    infoTagConfig = {
                        configureInfoTag(infoTag = departmentTag)
                    }
                )
            }
        }

        fun bindInfoTags(infoTagList: List<DepartmentInfo.DepartmentTag>) {
            val llInfoTags = binding.layoutMainInfo.llInfoTags
            if (infoTagList.isNotEmpty()) {

                // Clearing first stops tags from a previously bound department from piling up in a
                // reused holder.
                llInfoTags.removeAllViews()

                val infoTagViewList: List<View> = createInfoTagViews(infoTagList = infoTagList)

                infoTagViewList.forEach { infoTagView: View ->
                    llInfoTags.addView(infoTagView)
                }

                llInfoTags.show()
            } else {
                // An empty list only hides the layout, so views from an earlier item stay inside
                // it until the next non-empty list replaces them.
                llInfoTags.hide()
            }
        }

        fun setWorkTime(tv: TextView, workTimeLines: List<String>) {
            // Joins the lines with newlines and no trailing break: ["9:00-18:00", "Sat
            // 10:00-15:00"] becomes two lines, and an empty list puts an empty string into the
            // resource text.
            var workTime = ""
            for (index in 0 until workTimeLines.size) {
                workTime += workTimeLines[index]
                if (index != workTimeLines.lastIndex) {
                    workTime += "\n"
                }
            }
            tv.text = tv.context.getString(
                R.string.department_work_time,
                workTime
            )
        }

        fun bindMainInfo(
            model: DepartmentInfo
        ) {
            with(binding) {
                // Listeners are set on each bind and capture this model, so a recycled card
                // reports the id of the item it now shows.
                root.setOnClickListener { view ->
                    onItemClick(
                        adapter = this@DepartmentsListAdapter,
                        model = model,
                        view = view
                    )
                }

                with(binding.layoutMainInfo) {
                    labelToggle.setOnClickListener { view ->
                        onDetailsClick(
                            adapter = this@DepartmentsListAdapter,
                            model = model,
                            view = view
                        )
                    }

                    // tvDepartmentIndex gets the short address, while tvDepartmentAddress below
                    // gets the full one, whose line limit depends on the expand state.
                    tvDepartmentIndex.text = model.address

                    setWorkTime(
                        tv = tvWorkTime,
                        workTimeLines = model.workTime
                    )

                    tvDepartmentAddress.text = model.fullAddress

                    bindDistance(
                        model = model
                    )

                    bindInfoTags(
                        infoTagList = model.tags
                    )
                }
            }
        }

        fun bindDistance(
            model: DepartmentInfo
        ) {
            // A null distance hides the text view entirely instead of showing a placeholder.
            val distance: Double? = model.distance
            with(binding.layoutMainInfo) {
                with(tvDistance) {
                    if (distance != null) {
                        // Every dot in the formatted text becomes a comma, so a formatted 1.5
                        // shows as 1,5.
                        text = context.getString(
                            R.string.distance_format,
                            distance
                        ).replace(".", ",")
                        show()
                    } else {
                        hide()
                    }
                }
            }
        }

        fun expandDetails(
            model: DepartmentInfo
        ) {
            with(binding.layoutMainInfo) {
                // Expanding removes the two-line limit and the ellipsis that collapseDetails set.
                tvDepartmentAddress.maxLines = Int.MAX_VALUE
                tvDepartmentAddress.ellipsize = null
                labelToggle.setStartIconDrawable(expandedIcon)
            }

            binding.groupExpandedViews.show()
            // btnShowOnMap is shown explicitly in addition to the group; its listener is set in
            // bindActions.
            with(binding.btnShowOnMap) {
                show()
            }

            bindPhotos(
                model = model
            )
        }

        fun bindPhotos(
            model: DepartmentInfo
        ) {

            // Actions are bound from here, so they are refreshed only while the card is expanded;
            // a distance-only payload never reaches this.
            bindActions(
                model = model
            )

            val rvPhotos: RecyclerView = binding.rvPhotos

            // With no photos the strip is hidden, and the adapter keeps the items of the last
            // department it showed.
            when (model.photos.isNotEmpty()) {
                true -> {
                    photosAdapter.setItems(
                        items = model.photos
                    )
                    rvPhotos.show()
                }
                else -> rvPhotos.hide()
            }
        }

        fun bindActions(
            model: DepartmentInfo
        ) {
            with(binding.btnShowOnMap) {
                setOnClickListener { view ->
                    onShowOnMapButtonClick(
                        adapter = this@DepartmentsListAdapter,
                        model = model,
                        view = view
                    )
                }
            }

            // The phone and legal buttons are shown or hidden per item, so a reused holder does
            // not keep the previous department's buttons; a hidden button keeps its old listener.
            val phoneNumber: String? = model.contacts.phone
            with(binding.btnCallDepartment) {
                if (phoneNumber != null) {
                    setOnClickListener { view ->
                        onCallButtonClick(
                            adapter = this@DepartmentsListAdapter,
                            phone = phoneNumber,
                            view = view
                        )
                    }
                    show()
                } else {
                    hide()
                }
            }

            val legalInfo: DepartmentInfo.LegalInfo? = model.legalInfo
            with(binding.btnShowLegalInfo) {
                if (legalInfo != null) {
                    setOnClickListener { view ->
                        onLegalInfoButtonClick(
                            adapter = this@DepartmentsListAdapter,
                            legalInfo = legalInfo,
                            view = view
                        )
                    }
                    show()
                } else {
                    hide()
                }
            }

            // The route button, the map button and the contact frame are shown for every expanded
            // department, whatever its data.
            with(binding.btnBuildRouteDepartment) {
                setOnClickListener { view ->
                    onRouteButtonClick(
                        adapter = this@DepartmentsListAdapter,
                        model = model,
                        view = view
                    )
                }
                show()
            }

            with(binding.flVariantsContact) {
                show()
            }
        }
    }

    // Callbacks implemented by the host; every card interaction ends in one of them, with ids or
    // data taken from the model bound at that moment.
    interface DepartmentActionListener {
        fun onDepartmentClick(
            departmentId: Int
        )

        fun onLegalInfoClick(
            info: DepartmentInfo.LegalInfo
        )

        fun onBuildRouteClick(
            address: String,
            latitude: Double,
            longitude: Double
        )

        fun onShowOnMapClick(departmentId: Int)

        fun onCallClick(departmentPhone: String)
    }

    companion object {

        /**
         * Gap between photos in dp, converted with dpToPx where it is used.
         */
        const val SPACING = 8

        /**
         * Line cap for the full address while the card is collapsed.
         */
        private const val TEXT_LIMITER_LINES_COUNT = 2

        /**
         * Payload markers are compared by equality in payloads.contains, so they only need to
         * differ from each other.
         */
        private const val CHANGED_TYPE_PAYLOAD = "ChangedTypePayload"

        private const val CHANGED_USER_LOCATION = "ChangedUserLocation"

        /**
         * Start icon of the toggle: the plus while collapsed and the minus while expanded.
         */
        private val collapsedIcon: Int = R.drawable.ic_plus

        private val expandedIcon: Int = R.drawable.ic_minus
    }
}
