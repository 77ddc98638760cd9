/*
 * Converts departments between DepartmentDbModel and DepartmentModel, including each department's
 * working-hours entries. On the way to the database, every department is stamped with the city id
 * the caller passes in. Nullable working hours stay null in both directions, while null
 * availability flags become false.
 */
package data.mapper

import dbmodel.DbWorkingHours
import model.DepartmentModel
import entity.WorkingHours
import ru.obterel.android.data.db.tables.department.DepartmentDbModel

class DepartmentMapper {
    /**
     * Unlike toDbModels, this accepts only a non-null list.
     */
    fun toEntities(departments: List<DepartmentDbModel>): List<DepartmentModel> {
        return departments.map {
            toEntity(it)
        }
    }

    /**
     * A null workingHours on the row stays null here, whereas CityMapper turns a missing list into
     * an empty one.
     */
    fun toEntity(department: DepartmentDbModel): DepartmentModel {
        return DepartmentModel(
            id = department.id,
            latitude = department.latitude,
            longitude = department.longitude,
            name = department.name,
            address = department.address,
            isOpen = department.isOpen,
            isActive = department.isActive,
            isPickup = department.isPickup,
            sortOrder = department.sortOrder,
            siteCode = department.siteCode,
            phones = department.phones,
            workingHours = department.workingHours?.map {
                toEntityWorkingHours(it)
            },
            availableDelivery = department.availableDelivery,
            availableSelf = department.availableSelf,
            cityId = department.cityId
        )
    }

    /**
     * A null list yields an empty list. Each department is given the cityId argument, not its own
     * cityId field, so for example departments saved with cityId 7 all land under city 7.
     */
    fun toDbModels(departments: List<DepartmentModel>?, cityId: Int): List<DepartmentDbModel> {
        if (departments == null) return emptyList()

        return departments.map {
            toDbModel(it, cityId)
        }
    }

    fun toDbModel(department: DepartmentModel, cityId: Int): DepartmentDbModel {
        // availableSelf and availableDelivery fall back to false when null. A DepartmentModel read
        // back from this row therefore shows false where it once had null.
        return DepartmentDbModel(
            id = department.id,
            latitude = department.latitude,
            longitude = department.longitude,
            name = department.name,
            address = department.address,
            isOpen = department.isOpen,
            isActive = department.isActive,
            isPickup = department.isPickup,
            sortOrder = department.sortOrder,
            siteCode = department.siteCode,
            availableSelf = department.availableSelf ?: false,
            availableDelivery = department.availableDelivery ?: false,
            workingHours = department.workingHours?.map {
                toDbWorkingHours(it)
            },
            cityId = cityId,
            phones = department.phones
        )
    }


    fun toDbWorkingHours(workingHours: WorkingHours): DbWorkingHours {
        return DbWorkingHours(
            day = workingHours.day,
            begin = workingHours.begin,
            end = workingHours.end,
            beginFullHours = workingHours.beginFullHours
        )
    }

    fun toEntityWorkingHours(workingHours: DbWorkingHours): WorkingHours {
        return WorkingHours(
            day = workingHours.day,
            begin = workingHours.begin,
            end = workingHours.end,
            beginFullHours = workingHours.beginFullHours
        )
    }
}
