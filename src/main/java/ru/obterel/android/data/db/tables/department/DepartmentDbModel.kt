package ru.obterel.android.data.db.tables.department

import dbmodel.DbWorkingHours

/** A row of the location cache's departments, under the city [cityId]. */
data class DepartmentDbModel(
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
    val availableSelf: Boolean,
    val availableDelivery: Boolean,
    val workingHours: List<DbWorkingHours>?,
    var cityId: Int,
    val phones: List<String>,
)
