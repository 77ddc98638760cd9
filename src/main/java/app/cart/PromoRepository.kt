/*
 * Fetches banners and promo pages from the settings server API and converts their DTOs into model
 * PromoPage objects through toPromoPage.
 */
package app.cart

import android.content.res.Resources
import api.PromoApi
import app.api.SettingsApi
import dto.PromoPage as PromoPageDto
import io.reactivex.rxjava3.core.Single
import model.PromoPage
import javax.inject.Inject

/**
 * Реализация [PromoApi]: баннеры и промо-страницы.
 */
class PromoRepository @Inject constructor(
    private val informationRemoteDataSource: SettingsApi,
) : PromoApi {

    /**
     * Баннеры под размер экрана устройства.
     */
    override fun fetchPromoBanners(): Single<PromoPage> {
        // Resources.getSystem() gives the whole display's metrics, read anew on every call.
        val metrics = Resources.getSystem().displayMetrics
        return informationRemoteDataSource.getPromoBanners(metrics.widthPixels, metrics.heightPixels)
            .map { toPromoPage(it) }
    }

    /**
     * Only the items are returned; the page title is dropped.
     */
    override fun getPromoPage(id: Int): Single<List<PromoPage.PromoItem>> =
        informationRemoteDataSource.getPromoPage(id)
            .map { toPromoPage(it).items }

    /**
     * A null item list becomes an empty one, and image and type are carried over as imageUrl and
     * destinationType.
     */
    private fun toPromoPage(entity: PromoPageDto): PromoPage =
        PromoPage(
            title = entity.title,
            items = entity.items.orEmpty().map { item ->
                PromoPage.PromoItem(
                    id = item.id,
                    title = item.title,
                    description = item.description,
                    imageUrl = item.image,
                    destinationType = item.type,
                    destination = item.destination,
                )
            },
        )
}
