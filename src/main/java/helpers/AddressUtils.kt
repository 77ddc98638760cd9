package helpers

import android.widget.ImageView
import com.bumptech.glide.Glide

object AddressUtils {

    /** Loads [url] into [view]; a missing url leaves the view empty. */
    fun loadImage(view: ImageView, url: String?) {
        Glide.with(view).load(url).into(view)
    }
}
