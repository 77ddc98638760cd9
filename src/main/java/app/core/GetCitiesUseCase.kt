/*
 * Use case that loads the areas of a city, identified by an id, from the city API.
 */
package app.core
import javax.inject.Inject
import javax.inject.Named

import model.CityArea
import api.CityApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetCitiesUseCase @Inject constructor(
    private val repository: CityApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<List<CityArea>, Int?>(
    executionScheduler,
    postExecutionScheduler
) {

    override fun buildSingle(params: Int?): Single<List<CityArea>> {
        // A null id fails the Single with IllegalArgumentException before any API call, so the
        // callback's error path runs with "City not selected".
        return if (params == null) {
            Single.error(IllegalArgumentException("City not selected"))
        } else {
            repository.getCityAreas(params)
        }
    }

}
