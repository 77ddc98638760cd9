/*
 * Converts promo page items into Banner objects by parsing string ids into integers and mapping
 * destination strings to enum values. A null list gives an empty list.
 */
package app.mapper

import android.text.TextUtils
import banner.Banner
import model.PromoPage

class BannerMapper {

    fun toBanners(list: List<PromoPage.PromoItem>?): List<Banner> {
        if (list == null) return ArrayList(0)
        return list.map { banner -> toBanner(banner) }
    }

    private fun toBanner(item: PromoPage.PromoItem): Banner {

        // A null or empty id becomes -1, and otherwise "42" becomes 42. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        val productId =
            if (TextUtils.isEmpty(item.productId)) -1 else Integer.parseInt(item.productId!!)
        val categoryId =
            if (TextUtils.isEmpty(item.categoryId)) -1 else Integer.parseInt(item.categoryId!!)

        return Banner(
            item.id,
            item.title,
            item.subtitle,
            item.buttonText,
            item.imageUrl,
            item.description,
            destinationType(item.destinationType),
            productId,
            categoryId,
            item.destination
        )
    }

    /**
     * Matching is exact and case-sensitive, so null or any other string, such as "Product", maps
     * to UNDEFINED.
     */
    private fun destinationType(destinationType: String?): Banner.DestinationType {
        return when (destinationType) {
            "product" -> Banner.DestinationType.PRODUCT

            "category" -> Banner.DestinationType.CATEGORY

            "page" -> Banner.DestinationType.PAGE

            "show_bonus_card" -> Banner.DestinationType.BONUS_CARD

            else ->
                Banner.DestinationType.UNDEFINED
        }
    }

}
