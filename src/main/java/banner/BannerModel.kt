package banner

import java.io.Serializable

/** One banner of the banner pager: a server banner (info/banners) with its picture and texts. */
data class BannerModel(val id: Int, val title: String?, val description: String?, val imageUrl: String?) : Serializable

/** Where a banner of the pager stands for the user. */
class BannerStatus {
    enum class Status { NEW, VIEWED }
}
