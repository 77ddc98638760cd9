package app.core

import model.Store
import api.CityApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetRestaurantsUseCase (
    private val repository: CityApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<List<Store>, Int>(
    executionScheduler,
    postExecutionScheduler
) {

    /**
     * The id is non-null here, so it goes straight to the repository without validation.
     */
    override fun buildSingle(params: Int): Single<List<Store>> {
        return repository.getDepartments(params)
    }

}
