/*
 * Shows a bottom sheet listing cart products whose quantities changed or that are stopped.
 * newInstance stores the items as a Parcelable array, plus a flag, in the arguments and makes the
 * dialog non-cancelable. onCreateDialog turns off dragging to match. onViewCreated wires the list
 * and buttons, then loads the items from the arguments and dismisses the dialog when there are
 * none. StopListItem writes and reads its fields in the same fixed order.
 */
package stoplist.ui

import extensions.viewBinding
import utils.DpUtils
import decoration.SpacingItemDecoration
import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.obterel.android.Events
import ru.obterel.android.Events.eventRelay
import ru.obterel.android.R
import ru.obterel.android.databinding.DialogStopListBinding
import ru.obterel.android.view.base.BaseDialogFragment

class StopListNewDialog : BaseDialogFragment() {

    data class StopListItem(
            val id: Int,
            val title: String?,
            val image: String?,
            val oldQuantity: Int,
            val newQuantity: Int,
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * The write order must match the read order in createFromParcel, or the values land in the
         * wrong fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeString(image)
            dest.writeInt(oldQuantity)
            dest.writeInt(newQuantity)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<StopListItem> = ItemCreator()
        }

        class ItemCreator : Parcelable.Creator<StopListItem> {
            /**
             * Fields are read back as id, title, image, old quantity and new quantity, mirroring
             * writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel): StopListItem? = StopListItem(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
            )

            override fun newArray(size: Int): Array<StopListItem?> = arrayOfNulls(size)
        }
    }

    companion object {

        fun newInstance(
                cartItems: List<StopListItem>,
                isShowBackToCatalogBtn: Boolean
        ): StopListNewDialog = StopListNewDialog().apply {
            // These keys must match the ones read in loadCartItems.
            arguments = bundleOf(
                    "StopListNewDialog.SettableCartItems" to cartItems.toTypedArray(),
                    "StopListNewDialog.IsShowCatalogBack" to isShowBackToCatalogBtn
            )
            // With cancelling off, back presses and outside taps do not close the dialog, and
            // onCreateDialog also stops dragging. The close and back-to-catalog buttons dismiss
            // it.
            isCancelable = false
        }
    }

    override val layoutResId: Int
        get() = R.layout.dialog_stop_list

    val binding by viewBinding(DialogStopListBinding::bind)
    /**
     * Computed once on first use, which needs resources and so an attached fragment. The adapter
     * shares it for the same 320 dp threshold.
     */
    val screenWidthDp by lazy {
        DpUtils.pxToDp(resources.displayMetrics.widthPixels)
    }
    val adapter by lazy {
        StopListAdapter(screenWidthDp)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Dragging follows isCancelable, so the sheet can't be swiped away. A dialog that isn't a
        // BottomSheetDialog is returned unchanged.
        val dialog = super.onCreateDialog(savedInstanceState)
        (dialog as? BottomSheetDialog)?.behavior?.setDraggable(isCancelable)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupClickListeners()
        loadCartItems()
    }

    fun setupRecyclerView() = with(binding.recyclerView) {
        // On narrow screens the vertical padding is halved, for example a top padding of 16
        // becomes 8.
        if (screenWidthDp <= 320) {
            setPaddingRelative(
                    paddingStart,
                    paddingTop / 2,
                    paddingEnd,
                    paddingBottom / 2
            )
        }
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The label is needed because inside with(recyclerView) a bare adapter would mean the
        // RecyclerView's own property.
        adapter = this@StopListNewDialog.adapter
        addItemDecoration(
                SpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.margin_micro))
        )
    }

    private fun setupClickListeners() = with(binding) {
        btnClose.setOnClickListener { dismiss() }
        btnBackToCatalog.setOnClickListener {
            // The backToCatalog event is posted on the shared relay before the dialog closes.
            eventRelay.accept(Events.backToCatalog())
            dismiss()
        }
    }

    fun loadCartItems() {
        // Elements that aren't StopListItem are dropped and an empty result becomes null, so a
        // missing or empty array both lead to dismiss.
        val cartItems = BundleCompat.getParcelableArray(
                requireArguments(),
                "StopListNewDialog.SettableCartItems",
                StopListItem::class.java
        )?.mapNotNull { it as? StopListItem }?.ifEmpty { null }

        if (cartItems != null) {
            adapter.submitList(cartItems)
        } else {
            dismiss()
        }
        // The back-to-catalog button stays hidden when the flag is absent.
        binding.btnBackToCatalog.isVisible =
                requireArguments().getBoolean("StopListNewDialog.IsShowCatalogBack", false)
    }
}
