/*
 * Builds an inactive CachedPayment with no link from a CartChangeRequest and stamps it with the
 * tag currently held in AppCache.
 */
package app.mapper

import entity.CartChangeRequest
import model.CachedPayment
import ru.obterel.android.data.cache.AppCache

class ConfigMapper(private val appCache: AppCache) {

    fun toTypeModel(type: CartChangeRequest) = CachedPayment(
        id = type.kind.id,
        name = type.name,
        info = type.info,
        description = type.description,
        image = type.image,
        active = false,
        link = null,
        tag = appCache.tag
    )
}
