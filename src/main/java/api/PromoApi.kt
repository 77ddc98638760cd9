/*
 * Declares reactive fetching of the promo banner page and of one promo page's items.
 */
package api

import model.PromoPage
import io.reactivex.rxjava3.core.Single

interface PromoApi {

    fun fetchPromoBanners(): Single<PromoPage>

    fun getPromoPage(id: Int): Single<List<PromoPage.PromoItem>>
}
