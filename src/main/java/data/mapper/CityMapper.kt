/*
 * Converts city rows between the database model CityDbModel and the domain City, in both
 * directions, for one city or a list. Region and working-hours entries are converted one by one
 * through the helper methods at the bottom. The two directions are not exact inverses. toEntity
 * always leaves departments empty, and toDbModel fills nulls with defaults.
 */
package data.mapper

import dbmodel.DbRegion
import dbmodel.DbWorkingHours
import model.City
import entity.Region
import entity.WorkingHours
import ru.obterel.android.data.db.tables.city.CityDbModel

class CityMapper {
    fun toEntities(cities: List<CityDbModel>?): List<City> {
        // A null list yields an empty list rather than an exception. toDbModels does the same.
        if (cities == null) return emptyList()

        return cities.map {
            toEntity(it)
        }
    }

    fun toEntity(city: CityDbModel): City {
        // departments is always an empty list here, and toDbModel passes no departments either.
        // DepartmentMapper maps departments on their own and attaches a cityId to each.
        return City(
            id = city.cityId,
            title = city.title,
            keywords = city.keywords,
            aliases = city.aliases,
            siteCodes = city.siteCodes,
            departments = emptyList(),
            address = city.address,
            country = city.country,
            sortOrder = city.sortOrder,
            workingHours = city.workingHours.map {
                toEntitySegment(it)
            },
            latitude = city.latitude,
            longitude = city.longitude,
            regions = city.regions.map {
                toEntityRegion(it)
            },
            personCount = city.personCount,
            isActive = city.isActive,
            timeZone = city.timeZone,
            mapType = city.mapType
        )
    }

    fun toDbModels(cities: List<City>?): List<CityDbModel> {
        if (cities == null) return emptyList()

        return cities.map {
            toDbModel(it)
        }
    }

    fun toDbModel(city: City): CityDbModel {
        // Nulls are replaced on the way to the database. A null siteCodes or workingHours becomes
        // an empty list, and a null isActive becomes true. So a City with workingHours = null
        // comes back from toEntity with an empty list.
        return CityDbModel(
            cityId = city.id,
            title = city.title,
            keywords = city.keywords,
            aliases = city.aliases,
            siteCodes = city.siteCodes ?: emptyList(),
            address = city.address,
            country = city.country,
            sortOrder = city.sortOrder,
            workingHours = city.workingHours?.map {
                toDbSegment(it)
            } ?: emptyList(),
            latitude = city.latitude,
            longitude = city.longitude,
            regions = city.regions.map {
                toDbRegion(it)
            },
            personCount = city.personCount,
            isActive = city.isActive ?: true,
            timeZone = city.timeZone,
            mapType = city.mapType
        )
    }


    fun toDbRegion(region: Region): DbRegion {
        return DbRegion(
            name = region.name,
            latitude = region.latitude,
            longitude = region.longitude
        )
    }

    fun toEntityRegion(region: DbRegion): Region {
        return Region(
            name = region.name,
            latitude = region.latitude,
            longitude = region.longitude
        )
    }

    /**
     * This is the same field copy as DepartmentMapper.toDbWorkingHours. If DbWorkingHours gains a
     * field, both must be changed together.
     */
    fun toDbSegment(segment: WorkingHours): DbWorkingHours {
        return DbWorkingHours(
            day = segment.day,
            begin = segment.begin,
            end = segment.end,
            beginFullHours = segment.beginFullHours
        )
    }

    fun toEntitySegment(segment: DbWorkingHours): WorkingHours {
        return WorkingHours(
            day = segment.day,
            begin = segment.begin,
            end = segment.end,
            beginFullHours = segment.beginFullHours
        )
    }
}
