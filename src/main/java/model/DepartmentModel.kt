package model

import entity.WorkingHours

/** A department as the location cache keeps it (app.location.data), with the ways it serves. */
data class DepartmentModel(
    val id: Int,
    val latitude: Double,
    val longitude: Double,
    val name: String?,
    val address: String?,
    val isOpen: Boolean,
    val isActive: Boolean,
    val isPickup: Boolean,
    val sortOrder: Int,
    val siteCode: String?,
    val phones: List<String>,
    val workingHours: List<WorkingHours>?,
    val availableDelivery: Boolean?,
    val availableSelf: Boolean?,
    val cityId: Int,
    val hasRestaurant: Boolean = false,
    /** From when (a server timestamp) pickup and the restaurant take orders; 0 for now. */
    val selfPickupAvailableFrom: Long = 0,
    val restaurantAvailableFrom: Long = 0,
) {
    val hasSelfPickup: Boolean get() = availableSelf == true
}
