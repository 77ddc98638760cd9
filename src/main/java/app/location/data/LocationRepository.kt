/*
 * Reactive contract for reading and storing cities and their departments; the department lookup
 * returns Maybe, so it may complete without a value.
 */
package app.location.data

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import model.City
import model.DepartmentModel

interface LocationRepository {
    fun getCityById(cityId: Int): Single<City>
    fun saveCities(cities: List<City>): Single<Boolean>
    fun getDepartmentById(departmentId: Int): Maybe<DepartmentModel>
    fun getAllCities(): Single<List<City>>
    fun getDepartmentsByCityId(cityId: Int): Single<List<DepartmentModel>>
}
