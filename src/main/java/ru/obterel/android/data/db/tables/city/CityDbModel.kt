package ru.obterel.android.data.db.tables.city

import dbmodel.DbRegion
import dbmodel.DbWorkingHours

/** A row of the location cache's cities. */
data class CityDbModel(
    val cityId: Int,
    val title: String?,
    val keywords: List<String>?,
    val aliases: List<String>?,
    val siteCodes: List<String>,
    val address: String?,
    val country: String?,
    val sortOrder: Int,
    val workingHours: List<DbWorkingHours>,
    val latitude: Double?,
    val longitude: Double?,
    val regions: List<DbRegion>,
    val personCount: Int?,
    val isActive: Boolean,
    val timeZone: String?,
    val mapType: String?,
)
