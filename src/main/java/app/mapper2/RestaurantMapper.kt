/*
 * Converts city transfer objects, with their nested stores, items and contacts, into City models,
 * and turns metro stations into Shop values. It uses three other mappers through dagger.Lazy
 * handles, each created on the first get() and reused after that. Two properties expose the store
 * mapper and the zone mapper to callers.
 */
package app.mapper2

import dto.CityModel
import dto.ContactDto
import uh.CitiesResponse.MetroStation
import model.City
import model.Contact
import model.Store
import shop.Shop
import javax.inject.Inject

class RestaurantMapper @Inject constructor(

    private val scheduleMapper: dagger.Lazy<ScheduleMapper>,
    private val workTimeMapper: dagger.Lazy<ItemMapper>,
    private val zoneMapper: dagger.Lazy<ProductMapper>
) {

    val restaurant: ScheduleMapper
        get() = scheduleMapper.get()

    val departmentInfo: ProductMapper
        get() = zoneMapper.get()

    /**
     * A missing distance becomes an empty list, and a missing pickup flag means pickup is
     * available. Delivery availability is copied as is.
     */
    fun mapRestaurant(entity: CityModel): City {
        val departments: List<Store> = scheduleMapper.get().mapStores(entity.shops)
        return City(
            id = entity.id,
            region = entity.region,
            title = entity.title,
            locate = entity.locate,
            distance = entity.distance ?: listOf(),
            shops = departments,
            name = entity.name,
            description = entity.description,
            workTime = entity.workTime,
            items = workTimeMapper.get().mapItems(entity.items),
            phone = entity.phone,
            type = entity.type,
            contacts = mapContacts(entity.contacts),
            legalInfo = entity.legalInfo,
            isPickupAvailable = entity.isPickupAvailable ?: true,
            isDeliveryAvailable = entity.isDeliveryAvailable,
            infoUrl = entity.infoUrl
        )
    }

    fun mapRestaurants(entities: List<CityModel>?): List<City> {
        return entities?.map { mapRestaurant(it) } ?: emptyList()
    }

    fun mapShops(entities: List<MetroStation>?): List<Shop> {
        // Only the point of each station is kept.
        return entities?.map { Shop(point = it.point) } ?: emptyList()
    }

    fun mapContact(entity: ContactDto): Contact {
        return Contact(
            type = entity.type,
            phone = entity.phone,
            name = entity.name,
        )
    }

    /**
     * Unlike the other list methods here, a null input returns null rather than an empty list.
     */
    fun mapContacts(entities: List<ContactDto>?): List<Contact>? {
        return entities?.map { mapContact(it) }
    }
}
