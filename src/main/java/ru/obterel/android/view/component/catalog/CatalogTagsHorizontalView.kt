/*
 * Shows a horizontal row of at most three 20dp tag images loaded through Glide, each shaped by the
 * CircleCornerSize_DeliveryApp style. setTags copies the list and hands it to addTagViews, which
 * clears the row, may insert a discount icon URI and adds one image view per entry. The shape
 * model is built lazily once per view and shared by every image.
 */
package ru.obterel.android.view.component.catalog

import dimens.dp
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import ru.obterel.android.R

class CatalogTagsHorizontalView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayoutCompat(context, attrs) {

    companion object {
        private fun createShapeAppearanceModel(context: Context): ShapeAppearanceModel {
            return ShapeAppearanceModel.builder(context,
                R.style.CircleCornerSize_DeliveryApp, R.style.CircleCornerSize_DeliveryApp).build()
        }
    }

    private val shapeAppearanceModelLazy = lazy {
        createShapeAppearanceModel(context)
    }

    /**
     * A resource URI for the discount drawable, so Glide loads it the same way as the other tag
     * URIs.
     */
    private val discountTag: String
        get() = "android.resource://${context.packageName}/${R.drawable.ic_discount}"

    private val mShapeAppearanceModel by shapeAppearanceModelLazy

    init {
        orientation = HORIZONTAL
    }

    private fun getShapeableImageView(): ShapeableImageView {
        return ShapeableImageView(context).apply {
            shapeAppearanceModel = mShapeAppearanceModel
        }
    }

    fun setTags(tags: List<String>, haveDiscount: Boolean) {
        // Copying keeps addTagViews from inserting into the caller's list.
        val mutableTags = tags.toMutableList()
        addTagViews(mutableTags, haveDiscount)
    }

    fun loadImage(view: ShapeableImageView, url: String) {
        Glide.with(context).load(Uri.parse(url)).into(view)
    }

    /**
     * Changes the given list. The discount icon goes to index 2 when there are at least three
     * tags, otherwise to the end, so it always lands among the three shown: a, b, c, d becomes a,
     * b, discount, and a alone becomes a, discount.
     */
    fun addTagViews(tags: MutableList<String>, haveDiscount: Boolean) {
        removeAllViews()
        // One params object serves all children, so every image, the first included, gets an 8dp
        // start margin.
        val layoutParams = LayoutParams(20.dp, 20.dp).apply {
            marginStart = 8.dp
        }
        if (haveDiscount) {
            if (tags.lastIndex >= 2) tags.add(2, discountTag)
            else tags.add(discountTag)
        }
        for ((index, url) in tags.withIndex()) {
            if (index == 3) break
            val view = getShapeableImageView()
            loadImage(view, url)
            addView(view, layoutParams)
        }
    }

}
