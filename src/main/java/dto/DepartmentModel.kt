package dto

/**
 * A department (restaurant) of a city: where it is and when it works.
 */
data class DepartmentModel(
    val address: String?,
    val type: Int?,
    val body: String?,
    val phone: String?,
    val id: Int,
    val activePush: Boolean?,
    val lng: Double,
    val lat: Double,
    val price: Double?,
    val status: String?,
    val metro: String?,
    val workTimes: List<String>?,
    val workTime: List<ItemDto>?,
    val isGarden: Boolean?,
    val isTerrace: Boolean?,
    /** What the departments screens show besides: features, photos and the legal text. */
    val tags: List<model.DepartmentInfo.DepartmentTag>?,
    val photos: List<String>?,
    val legalInfo: model.DepartmentInfo.LegalInfo?
)
