/*
 * Use case that looks up a single store by id through the city API's getRestaurant.
 */
package app.core
import javax.inject.Inject
import javax.inject.Named

import model.Store
import api.CityApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetRestaurantUseCase @Inject constructor(
    private val repository: CityApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Store, Int?>(
    executionScheduler,
    postExecutionScheduler
) {

    override fun buildSingle(params: Int?): Single<Store> {
        // Two cases become IllegalArgumentException: a null id before any call, and an empty
        // result, e.g. id 7 with no match gives "restaurant with id = 7 not found".
        return if (params == null) {
            Single.error(IllegalArgumentException("restaurant not selected"))
        } else {
            repository.getRestaurant(params)
                .switchIfEmpty(Single.error(IllegalArgumentException("restaurant with id = $params not found")))
        }
    }

}
