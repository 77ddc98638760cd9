/*
 * Use case that loads the list of stores for an id through the city API's getDepartments, run on
 * io and delivered on main.
 */
package app.core
import javax.inject.Inject
import javax.inject.Named

import model.Store
import api.CityApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetRestaurantsUseCase @Inject constructor(
    private val repository: CityApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<List<Store>, Int>(
    executionScheduler,
    postExecutionScheduler
) {

    /**
     * The id parameter is non-null here, so unlike the single-store lookup no guard is needed.
     */
    override fun buildSingle(params: Int): Single<List<Store>> {
        return repository.getDepartments(params)
    }

}
