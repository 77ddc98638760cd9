/*
 * Feeds a RecyclerView with catalog content in one of two shapes. When isHorizontal is set, it
 * shows one row per CartMenu, and each row holds its own nested item and tag lists; otherwise it
 * shows a flat run of header, tag strip, optional banner and items for each menu. submitCatalog
 * builds that list and hands it to ListAdapter, whose DiffUtil callback tags each change with an
 * integer payload that the payload-aware onBindViewHolder turns into a partial rebind. View types
 * are CardType ordinals, and the nested lists of all holders share two view pools owned by this
 * adapter.
 */
package catalog.home

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import decoration.SpacingDecoration
import menu.CartMenu
import catalog.CardType
import catalog.CatalogContent
import catalog.isSameContent
import ru.obterel.android.R
import ru.obterel.android.databinding.HomeItemCatalogBinding
import ru.obterel.android.databinding.ListItemCatalogNewBinding
import ru.obterel.android.feature.catalog.screens.home.adapter.CatalogHorizontalLayoutManager
import utils.DimenUtils

class CatalogAdapter(
  private val isHorizontal: Boolean,
  private val action: (CatalogAction) -> Unit,
  private val onTagClickListener: (Int, Int?) -> Unit,
) : ListAdapter<CatalogContent, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

  /**
   * Shared by the item recyclers of every HorizontalViewHolder, so item views scrolled out of one
   * row can be reused in another; it is created on first access.
   */
  private val viewPool by lazy { RecyclerView.RecycledViewPool() }

  /**
   * Shared by the tag strips of both SubcategoryViewHolder and HorizontalViewHolder.
   */
  private val tagsViewPool by lazy { RecyclerView.RecycledViewPool() }

  companion object {
    // Change payloads: 222 - tags changed, 122 - horizontal items changed,
    // 133 - horizontal first item changed, 244 - catalog item changed
    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CatalogContent>() {
      override fun areItemsTheSame(oldItem: CatalogContent, newItem: CatalogContent): Boolean {
        // Identity rests on uniqueId alone, so two entries with equal uniqueId are treated as one
        // moved or changed entry.
        return oldItem.uniqueId == newItem.uniqueId
      }

      override fun areContentsTheSame(oldItem: CatalogContent, newItem: CatalogContent): Boolean {
        return isSameContent(oldItem, newItem)
      }

      override fun getChangePayload(oldItem: CatalogContent, newItem: CatalogContent): Any? {
        // Tag rows get a payload only when their tag lists differ; otherwise they fall through to
        // the final branch.
        return if (oldItem is CatalogContent.TagModel && newItem is CatalogContent.TagModel && oldItem.items != newItem.items) {
          222
        } else if (oldItem is CatalogContent.HorizontalModel && newItem is CatalogContent.HorizontalModel) {
          when {
            // A size change yields 122, a plain rebind of the row; the early return gives the same
            // result the when expression would.
            oldItem.menu.items.size != newItem.menu.items.size -> {
              return 122
            }

            // Equal item lists still mean something else changed in the row, such as its title or
            // tags, so the row is rebound without scrolling.
            oldItem.menu.items == newItem.menu.items -> {
              122
            }

            else -> {
              val firstItemOld = oldItem.menu.items.firstOrNull()
              val firstItemNew = newItem.menu.items.firstOrNull()
              // Both lists are non-empty here, because equal sizes with empty lists were caught
              // above. Example: old first id 5 and new first id 7 give 133, which scrolls the row
              // back to its start.
              if (firstItemOld?.id != firstItemNew?.id) 133 else 122
            }
          }
        } else if (oldItem is CatalogContent.CatalogItem && newItem is CatalogContent.CatalogItem && oldItem != newItem) {
          // Reached only when the two items are unequal by equals; equal items fall through to
          // super, giving a full rebind.
          244
        } else {
          super.getChangePayload(oldItem, newItem)
        }
      }
    }
  }

  fun submitCatalog(catalog: List<CartMenu>) {
    val items = arrayListOf<CatalogContent>()
    // Horizontal mode builds one HorizontalModel per menu and adds no headers or tag rows.
    if (isHorizontal) {
      items.addAll(catalog.map {
        CatalogContent.HorizontalModel(it, false)
      })
    } else {
      catalog.forEach {
        items.add(it.header)
        items.add(CatalogContent.TagModel(it.header.categoryId, it.tags))
        val banner = it.banner
        if (banner != null) {
          items.add(banner)
        }
        // Drops the item whose id equals the banner id, so it is not shown twice. Example: banner
        // id 3 and items 1, 3, 4 give header, tags, banner, 1, 4.
        items.addAll(it.items.filter { item ->
          item.id != it.banner?.id
        })
      }
    }

    submitList(items)
  }

  override fun getItemViewType(position: Int): Int {
    // Negative positions return -1 instead of calling getItem.
    if (position < 0) {
      return -1
    }
    // The ordinal is the view type that onCreateViewHolder matches against.
    return getItem(position).type.ordinal
  }

  fun createCategoryView(context: Context): TextView {
    val view = TextView(context)
    val params = LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT,
    )
    // Sets 16dp on the sides and 24dp on top, and keeps the existing bottom margin.
    params.setMargins(
      DimenUtils.dpToPx(16),
      DimenUtils.dpToPx(24),
      DimenUtils.dpToPx(16),
      params.bottomMargin,
    )
    view.layoutParams = params
    view.typeface = Typeface.DEFAULT_BOLD
    view.setTextColor(ContextCompat.getColor(context, R.color.catalog_category_title))
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
    return view
  }

  fun createSubcategoryRecycler(context: Context): RecyclerView {
    val view = RecyclerView(context)
    view.layoutParams = LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT,
    )
    return view
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int,
  ): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return when (viewType) {
      // Any type not listed here, including -1, builds a HorizontalViewHolder in the else branch.
      CardType.CATEGORY.ordinal -> CategoryViewHolder(createCategoryView(parent.context))
      CardType.SUBCATEGORY.ordinal -> SubcategoryViewHolder(
        createSubcategoryRecycler(parent.context),
        onTagClickListener, tagsViewPool
      )

      CardType.ITEM.ordinal, CardType.BANNER_CARD.ordinal -> {
        // Inflates against parent without attaching, so the layout params come from parent while
        // RecyclerView adds the view itself.
        CatalogViewHolder(
          ListItemCatalogNewBinding.inflate(LayoutInflater.from(parent.context), parent, false),
          action
        )
      }

      else -> HorizontalViewHolder(
        HomeItemCatalogBinding.inflate(inflater, parent, false),
        action,
        viewPool,
        onTagClickListener,
        tagsViewPool
      )
    }
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int,
    payloads: List<Any>,
  ) {
    // Only the first payload is read, and any others queued for the same position are ignored.
    if (payloads.isNotEmpty()) {
      val payload = payloads.first()
      // Each payload rebinds only a holder of the matching class; any other holder is left
      // untouched.
      if (payload == 244) {
        if (holder is CatalogViewHolder) {
          holder.bind(getItem(position) as CatalogContent.CatalogItem)
        }
      } else if (payload == 222) {
        if (holder is SubcategoryViewHolder) {
          holder.bind(getItem(position) as CatalogContent.TagModel)
        }
      } else if (payload == 122) {
        if (holder is HorizontalViewHolder) {
          holder.bind(getItem(position) as CatalogContent.HorizontalModel)
        }
      } else if (payload == 133) {
        if (holder is HorizontalViewHolder) {
          // The observer is registered before bind, so the item list submitted by bind is what
          // triggers the scroll.
          holder.scrollToStartOnChange()
          holder.bind(getItem(position) as CatalogContent.HorizontalModel)
        }
      }
    } else {
      // With no payloads, super delegates to the two-argument overload for a full bind.
      super.onBindViewHolder(holder, position, payloads)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The casts rely on the view-type mapping, which pairs each holder class with its item
    // subtype.
    when (holder) {
      is HorizontalViewHolder -> {
        holder.bind(getItem(position) as CatalogContent.HorizontalModel)
      }

      is SubcategoryViewHolder -> {
        holder.bind(getItem(position) as CatalogContent.TagModel)
      }

      is CatalogViewHolder -> {
        holder.bind(getItem(position) as CatalogContent.CatalogItem)
      }
      is CategoryViewHolder -> {
        holder.bind((getItem(position) as CatalogContent.CategoryHeader).name)
      }
    }
  }

  fun findCategoryPosition(categoryId: Int): Int {
    // Returns -1 when no CATEGORY or NEW entry has this cId.
    return currentList.indexOfFirst {
      (it.type == CardType.CATEGORY || it.type == CardType.NEW) && it.cId == categoryId
    }
  }

  fun getCategoryIdAt(position: Int): Int {
    // Out-of-range positions give null here and map to 0, as tag rows do.
    val item = currentList.getOrNull(position)
    return when (item) {
      is CatalogContent.CategoryHeader -> item.categoryId
      is CatalogContent.CatalogItem -> item.sectionId
      is CatalogContent.HorizontalModel -> item.menu.header.categoryId
      else -> 0
    }
  }

  /**
   * Emitted through the action callback that both CatalogViewHolder and CatalogItemAdapter
   * receive.
   */
  sealed class CatalogAction {
    data class AddAction(val item: CatalogContent.CatalogItem) : CatalogAction() {
      override fun toString(): String = "ADD(item=$item)"
    }

    data class RemoveAction(val item: CatalogContent.CatalogItem) : CatalogAction() {
      override fun toString(): String = "REMOVE(item=$item)"
    }

    data class OpenAction(val item: CatalogContent.CatalogItem) : CatalogAction() {
      override fun toString(): String = "OPEN(item=$item)"
    }
  }

  class CategoryViewHolder(private val titleView: TextView) :
    RecyclerView.ViewHolder(titleView) {
    fun bind(title: String) {
      titleView.text = title
    }
  }

  class SubcategoryViewHolder(
    recyclerView: RecyclerView,
    onTagClickListener: (Int, Int?) -> Unit,
    viewPool: RecyclerView.RecycledViewPool
  ) :
    RecyclerView.ViewHolder(recyclerView) {

    /**
     * Each holder owns its own ChipAdapter, but all of them report clicks to the same
     * onTagClickListener.
     */
    private val tagAdapter: ChipAdapter = ChipAdapter(onTagClickListener)

    init {
      recyclerView.layoutManager = LinearLayoutManager(
        recyclerView.context,
        LinearLayoutManager.HORIZONTAL,
        false,
      )

      recyclerView.adapter = this@SubcategoryViewHolder.tagAdapter
      recyclerView.addItemDecoration(
        SpacingDecoration(
          bottomSpace = recyclerView.resources.getDimensionPixelOffset(R.dimen.dp_16),
          startSpacing = recyclerView.resources.getDimensionPixelOffset(R.dimen.dp_16),
          topSpace = recyclerView.resources.getDimensionPixelOffset(R.dimen.dp_12),
        )
      )

      // Lets tag strips in different rows reuse each other's chip views.
      recyclerView.setRecycledViewPool(viewPool)
    }

    fun bind(model: CatalogContent.TagModel) {
      tagAdapter.submitList(model.items)
    }
  }

  class HorizontalViewHolder(
    val binding: HomeItemCatalogBinding,
    action: (CatalogAction) -> Unit,
    viewPool: RecyclerView.RecycledViewPool,
    onTagClickListener: (Int, Int?) -> Unit,
    tagsViewPool: RecyclerView.RecycledViewPool
  ) :
    RecyclerView.ViewHolder(binding.root) {
    internal val itemAdapter: CatalogItemAdapter = CatalogItemAdapter(action)
    private val tagAdapter: ChipAdapter = ChipAdapter(onTagClickListener)

    init {
      with(binding.catalogItemsRecycler) {
        layoutManager = CatalogHorizontalLayoutManager(context, 0.4f)
        adapter = itemAdapter
        addItemDecoration(
          SpacingDecoration(
            bottomSpace = resources.getDimensionPixelOffset(R.dimen.dp_12),
          )
        )
        setRecycledViewPool(viewPool)
        // Keeps three off-screen item views cached, and fixed size skips relayout of the recycler
        // when its contents change.
        setItemViewCacheSize(3)
        setHasFixedSize(true)
      }
      with(binding.tags) {
        adapter = tagAdapter
        addItemDecoration(
          SpacingDecoration(
            bottomSpace = resources.getDimensionPixelOffset(R.dimen.dp_16),
            startSpacing = resources.getDimensionPixelOffset(R.dimen.dp_16),
            topSpace = resources.getDimensionPixelOffset(R.dimen.dp_12)
          )
        )
        setRecycledViewPool(tagsViewPool)
      }
    }

    fun bind(catalog: CatalogContent.HorizontalModel) {
      binding.catalogTitle.text = catalog.menu.header.name
      // Items and tags are submitted to separate adapters, so a row's two nested lists update
      // independently.
      itemAdapter.submitList(catalog.menu.items)
      tagAdapter.submitList(catalog.menu.tags)
    }

    /**
     * Registers a one-shot observer on the item adapter. The first move or insert it sees scrolls
     * the list to position 0 and unregisters the observer; if neither event happens, the observer
     * stays registered until a later one does.
     */
    fun scrollToStartOnChange() {
      binding.catalogItemsRecycler.adapter?.registerAdapterDataObserver(object :
        RecyclerView.AdapterDataObserver() {
        // A new first item comes as a move or an insert, and either triggers this.
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
          // scroll back to the first item once, then stop listening
          binding.catalogItemsRecycler.scrollToPosition(0)
          binding.catalogItemsRecycler.adapter?.unregisterAdapterDataObserver(this)
        }

        // Inserts reuse the move handler, so they get the same scroll and unregister.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
          onItemRangeMoved(positionStart, 0, itemCount)
      })
    }
  }
}
