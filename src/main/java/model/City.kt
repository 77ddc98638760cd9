/*
 * Plain data classes for cities, their departments, delivery zones and delivery times, with most
 * fields nullable or defaulted so that partial server data still builds an object. City holds both
 * a Store list and a DepartmentModel list. CityArea outlines a zone through points and a Bounds
 * box. DeliveryTimeInfo splits a delivery estimate into intervals and a transport kind.
 */
package model

/**
 * A city the app delivers in, with its departments.
 */
data class City(
    val id: Int,
    val region: String? = null,
    val title: String? = null,
    val locate: String? = null,
    val distance: List<Double> = emptyList(),
    val shops: List<Store> = emptyList(),
    val name: String? = null,
    val description: String? = null,
    val workTime: String? = null,
    val items: List<Item> = emptyList(),
    val phone: String? = null,
    val type: String? = null,
    val contacts: List<Contact>? = null,
    val legalInfo: String? = null,
    val isPickupAvailable: Boolean = true,
    val isDeliveryAvailable: Boolean? = null,
    val infoUrl: String? = null,
    /** What a cached city keeps besides (data.mapper.CityMapper). */
    val keywords: List<String>? = null,
    val aliases: List<String>? = null,
    val siteCodes: List<String>? = null,
    val departments: List<DepartmentModel> = emptyList(),
    val address: String? = null,
    val country: String? = null,
    val sortOrder: Int = 0,
    val workingHours: List<entity.WorkingHours>? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val regions: List<entity.Region> = emptyList(),
    val personCount: Int? = null,
    val isActive: Boolean? = null,
    val timeZone: String? = null,
    val mapType: String? = null,
) {
    /**
     * True only when isDeliveryAvailable is exactly true, so null (unknown) and false both read as
     * no delivery; isPickupAvailable, by contrast, defaults to true.
     */
    val hasDelivery: Boolean get() = isDeliveryAvailable == true
}

/** A department (restaurant) of a city. */
data class Store(
    val address: String? = null,
    val type: Int = -1,
    val body: String? = null,
    val phone: String? = null,
    val id: Int,
    val activePush: Boolean? = null,
    val lng: Double? = null,
    val lat: Double? = null,
    val price: Double? = null,
    val status: String? = null,
    val metro: String? = null,
    val workTimes: List<String> = emptyList(),
    val workTime: List<Item> = emptyList(),
    val isGarden: Boolean = false,
    val isTerrace: Boolean = false,
    val tags: List<DepartmentInfo.DepartmentTag> = emptyList(),
    val photos: List<String> = emptyList(),
    val legalInfo: DepartmentInfo.LegalInfo? = null,
)

/** Working hours of one day: [label] of the day, from [start] to [end]. */
data class Item(val label: String?, val start: String?, val end: String?, val holiday: Boolean?)

/**
 * A contact of a city; each of its fields may be null, so check each one before showing it.
 */
data class Contact(val type: String?, val phone: String?, val name: String?)

/**
 * A map coordinate with nullable latitude and longitude; CityArea.Bounds and CityArea.point name
 * it as model.Point.
 */
data class Point(val lat: Double?, val lng: Double?)

/** A delivery zone of a city with its prices. */
data class CityArea(
    val price: Double? = null,
    val policy: String? = null,
    val oldPrice: Double? = null,
    val deliveryPrice: Double? = null,
    val freeText: String? = null,
    val uuid: List<String> = emptyList(),
    val type: String? = null,
    val district: List<Point> = emptyList(),
    val zone: String? = null,
    val districtId: Int? = null,
    val name: String? = null,
    val bounds: Bounds? = null,
    val point: model.Point? = null,
    val city: String? = null,
) {
    /**
     * The four corners are typed model.Point on purpose: inside CityArea the bare name Point means
     * the nested CityArea.Point, which has no coordinates.
     */
    data class Bounds(val nw: model.Point?, val se: model.Point?, val ne: model.Point?, val sw: model.Point?)

    /**
     * Shares its simple name with model.Point, so within CityArea the unqualified Point resolves
     * to this class and not to the coordinate type.
     */
    data class Point(val name: String?, val district: String?, val mtd: String?)
}

/** When an order placed at some moment is delivered. */
data class DeliveryTimeInfo(
    val interval: String?,
    val characteristics: List<Interval> = emptyList(),
    val detail: List<Interval> = emptyList(),
    val days: Int?,
    val transport: Transport?,
) {
    /**
     * One delivery window from begin to end, kept as strings just as they arrive; reserve is false
     * unless set.
     */
    data class Interval(val begin: String?, val end: String?, val title: String?, val tag: String?, val reserve: Boolean = false)

    /**
     * How the order travels to the user.
     */
    enum class Transport { CAR, PEDESTRIAN, BICYCLE }
}
