/*
 * Reads cached departments by id or by city, and stores a batch of them.
 */
package departmentdao

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import ru.obterel.android.data.db.tables.department.DepartmentDbModel

/** The location cache's departments (app.location.data.LocationRepositoryImpl). */
interface DepartmentDao {
    /**
     * Returning Maybe lets a lookup end without a department.
     */
    fun getDepartmentById(departmentId: Int): Maybe<DepartmentDbModel>
    fun getDepartmentsByCityId(cityId: Int): Single<List<DepartmentDbModel>>
    fun insertDepartments(departments: List<DepartmentDbModel>)
}
