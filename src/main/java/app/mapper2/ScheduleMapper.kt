/*
 * Converts department transfer objects into Store models, filling in defaults for missing values.
 * Work-time items are mapped through ItemMapper, which is fetched from a Provider for each store.
 */
package app.mapper2

import dto.DepartmentModel
import model.Store
import javax.inject.Inject

class ScheduleMapper @Inject constructor(

    private val workTimeMapper: javax.inject.Provider<ItemMapper>
) {

    /**
     * A missing type becomes -1; missing workTimes, tags and photos become empty lists; and
     * missing garden or terrace flags become false.
     */
    fun mapStore(entity: DepartmentModel): Store {
        return Store(
            address = entity.address,
            type = entity.type ?: -1,
            body = entity.body,
            phone = entity.phone,
            id = entity.id,
            activePush = entity.activePush,
            lng = entity.lng,
            lat = entity.lat,
            price = entity.price,
            status = entity.status,
            metro = entity.metro,
            workTimes = entity.workTimes ?: listOf(),
            workTime = workTimeMapper.get().mapItems(entity.workTime),
            isGarden = entity.isGarden ?: false,
            isTerrace = entity.isTerrace ?: false,
            tags = entity.tags.orEmpty(),
            photos = entity.photos.orEmpty(),
            legalInfo = entity.legalInfo
        )
    }

    fun mapStores(entities: List<DepartmentModel>?): List<Store> {
        return entities?.map { mapStore(it) } ?: emptyList()
    }
}
