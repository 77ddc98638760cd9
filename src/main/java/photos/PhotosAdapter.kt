/*
 * Photo strip adapter: setItems swaps the url list and redraws all rows, and each row is a bare
 * ImageView filled by Glide.
 */
package photos

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * A row of photos, each loaded from its url.
 */
class PhotosAdapter : RecyclerView.Adapter<PhotosAdapter.PhotoViewHolder>() {

    private var items: List<String> = emptyList()

    fun setItems(items: List<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        // 120 dp in pixels; at density 2.0 each square photo is 240 px wide and tall.
        val size = (120 * parent.resources.displayMetrics.density).toInt()
        val image = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return PhotoViewHolder(image)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // Loading into the same ImageView replaces any earlier request on it, so a recycled row
        // does not keep a stale photo.
        Glide.with(holder.image).load(items[position]).into(holder.image)
    }

    class PhotoViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
