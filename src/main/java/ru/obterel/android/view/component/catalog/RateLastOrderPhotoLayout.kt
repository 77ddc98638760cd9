/*
 * Shows a horizontal row of order photos, up to five square tiles with rounded corners. setPhotos
 * rebuilds the children, loading each URL into a ShapeableImageView through Glide. When there are
 * more than five photos, the fifth tile becomes a plus-count text instead. onMeasure then sets
 * each child's width, height and end margin from the available width before the normal measure.
 */
package ru.obterel.android.view.component.catalog

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import ru.obterel.android.R

/**
 * Фотографии оценки заказа
 */
class RateLastOrderPhotoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayoutCompat(context, attrs) {

    /**
     * Read once at construction. It serves both as the gap between tiles and in the size formula
     * in onMeasure.
     */
    private val photoSpacing = resources.getDimensionPixelSize(R.dimen.horizontal_spacing)

    init {
        orientation = HORIZONTAL
    }

    /**
     * Centre-cropping fills the square tile whatever the photo's aspect ratio. The load starts as
     * soon as the view is created.
     */
    fun createPhotoView(photo: String, cornerSize: Float): ShapeableImageView {
        return ShapeableImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            shapeAppearanceModel = ShapeAppearanceModel()
                .withCornerSize(cornerSize)
            loadPhoto(this, photo)
        }
    }

    fun createExtraCountView(extraCount: Int): TextView {
        return TextView(context).apply {
            text = String.format("+%d", extraCount)
            gravity = Gravity.CENTER
            TextViewCompat.setTextAppearance(this, R.style.TextAppearance_DeliveryApp_BodySmall)
            setBackgroundResource(R.drawable.bg_extra_photos_count)
        }
    }

    fun loadPhoto(imageView: ImageView, photoUrl: String) {
        // The same drawable shows while loading and after a failed load.
        Glide.with(imageView.context)
            .load(photoUrl)
            .placeholder(R.drawable.ic_image)
            .error(R.drawable.ic_image)
            .into(imageView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Always sized for five squares and four gaps, whatever the child count. With width 1000
        // and spacing 20 each side is (1000 - 80) / 5 = 184. The children's params are changed in
        // place before they are measured, so no further layout is requested.
        val size = (MeasureSpec.getSize(widthMeasureSpec) - 4 * photoSpacing) / MAX_PHOTOS
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            (view.layoutParams as LinearLayout.LayoutParams).apply {
                width = size
                height = size
                // The last tile gets no end margin, so the four gaps match the 4 * photoSpacing
                // taken off the width.
                if (i != childCount - 1) {
                    marginEnd = photoSpacing
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setPhotos(photos: List<String>) {
        // An empty list leaves current children as they are. Any other list replaces them.
        if (photos.isEmpty()) return
        removeAllViews()
        val cornerSize = resources.getDimension(R.dimen.corner_radius)
        // Zero or negative when there are five photos or fewer, so no counter tile appears.
        val extraCount = photos.size - MAX_PHOTOS
        for ((index, photo) in photos.withIndex()) {
            if (index == MAX_PHOTOS) break
            // The counter takes the place of the fifth photo, so it counts that photo too: with 7
            // photos, extraCount is 2, four photos show and the fifth tile reads +3.
            val view = if (index == MAX_PHOTOS - 1 && extraCount > 0) {
                createExtraCountView(extraCount + 1)
            } else {
                createPhotoView(photo, cornerSize)
            }
            addView(view)
        }
    }

    companion object {
        private const val MAX_PHOTOS = 5
    }
}
