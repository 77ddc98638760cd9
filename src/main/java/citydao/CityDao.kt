/*
 * Cached cities: the reads return Single, while the insert returns nothing and runs on the
 * caller's thread.
 */
package citydao

import io.reactivex.rxjava3.core.Single
import ru.obterel.android.data.db.tables.city.CityDbModel

/** The location cache's cities (app.location.data.LocationRepositoryImpl). */
interface CityDao {
    fun getCityById(cityId: Int): Single<CityDbModel>
    fun getAllCities(): Single<List<CityDbModel>>
    fun insertCities(cities: List<CityDbModel>)
}
