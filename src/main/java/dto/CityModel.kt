package dto

/**
 * A city of GET cities/list, with its departments (shops).
 */
data class CityModel(
    val id: Int,
    val region: String?,
    val title: String?,
    val locate: String?,
    val distance: List<Int>?,
    val shops: List<DepartmentModel>?,
    val name: String?,
    val description: String?,
    val workTime: String?,
    val items: List<ItemDto>?,
    val phone: String?,
    val type: String?,
    val contacts: List<ContactDto>?,
    val legalInfo: String?,
    val isPickupAvailable: Boolean?,
    val isDeliveryAvailable: Boolean?,
    val infoUrl: String?
)
