package images

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Glide options for product pictures: kept in the disk cache, cropped to fill their view.
 */
object ImageOptions {

    @JvmStatic
    fun make(): RequestOptions =
        RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
}
