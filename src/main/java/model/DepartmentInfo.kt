package model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A department (restaurant) as the departments list and map show it. [distance] (km) is filled
 * from the user's location; [highlighted] marks the selected row, which the list shows expanded.
 */
@Parcelize
data class DepartmentInfo(
    val id: Int,
    val address: String,
    val fullAddress: String?,
    val latitude: Double,
    val longitude: Double,
    val workTime: List<String>,
    val description: String,
    val tags: List<DepartmentTag>,
    val photos: List<String>,
    val contacts: Contacts,
    val legalInfo: LegalInfo?,
    val distance: Double? = null,
    val highlighted: Boolean = false,
) : Parcelable {

    val isExpanded: Boolean get() = highlighted

    val workingHours: List<String> get() = workTime

    @Parcelize
    data class DepartmentTag(val id: Int, val icon: String, val title: String) : Parcelable {
        val text: String get() = title
    }

    @Parcelize
    data class Contacts(val phone: String?) : Parcelable

    @Parcelize
    data class LegalInfo(val title: String, val text: String) : Parcelable
}
