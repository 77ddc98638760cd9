/*
 * Carries promo banners, app settings and the cart-and-catalog bundle as one value.
 */
package app.home

import model.PromoPage
import settings.AppSettings

data class HomeInitData(
    val banners: PromoPage,
    val settings: AppSettings,
    val cartAndCatalogHomeInitData: CartAndCatalogHomeInitData
)
