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
    val price: Int?,
    val status: String?,
    val metro: String?,
    val workTimes: List<String>?,
    val workTime: List<ItemDto>?,
    val isGarden: Boolean?,
    val isTerrace: Boolean?
)
