/*
 * Implements the location repository by calling the city and department DAOs and converting
 * between database rows and domain models with the two mappers. Reads pass each DAO stream through
 * map. saveCities wraps synchronous inserts in Single.fromCallable, so nothing is written until
 * the Single is subscribed. It inserts cities before their departments.
 */
package app.location.data

import citydao.CityDao
import data.mapper.CityMapper
import data.mapper.DepartmentMapper
import departmentdao.DepartmentDao
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import model.City
import model.DepartmentModel

class LocationRepositoryImpl(
    private val cityDao: CityDao,
    private val departmentDao: DepartmentDao,
    private val mapper: CityMapper,
    private val departmentMapper: DepartmentMapper
) : LocationRepository {

    override fun getCityById(cityId: Int): Single<City> {
        return cityDao.getCityById(cityId)
            .map { mapper.toEntity(it) }
    }

    override fun saveCities(cities: List<City>): Single<Boolean> {
        return Single.fromCallable {
            cityDao.insertCities(mapper.toDbModels(cities))

            // Cities whose departments are null are skipped by mapNotNull, and the per-city lists
            // are flattened into one batch; two cities with 3 and 2 departments give a single list
            // of 5.
            val allDepartments = cities.mapNotNull { city ->
                city.departments?.let { departments ->
                    departmentMapper.toDbModels(departments, city.id).onEach {
                        it.cityId = city.id
                    }
                }
            }.flatten()

            departmentDao.insertDepartments(allDepartments)
            // The result is true once both inserts return; an exception thrown inside the callable
            // reaches subscribers as onError instead.
            true
        }
    }

    override fun getDepartmentById(departmentId: Int): Maybe<DepartmentModel> {
        return departmentDao.getDepartmentById(departmentId)
            .map { departmentMapper.toEntity(it) }
    }

    override fun getAllCities(): Single<List<City>> {
        return cityDao.getAllCities()
            .map { mapper.toEntities(it) }
    }

    override fun getDepartmentsByCityId(cityId: Int): Single<List<DepartmentModel>> {
        return departmentDao.getDepartmentsByCityId(cityId)
            .map { departmentMapper.toEntities(it) }
    }
}
