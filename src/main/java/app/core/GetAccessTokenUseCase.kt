package app.core

import api.CityApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetAccessTokenUseCase (
    private val repository: CityApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<String, Void?>(
    executionScheduler,
    postExecutionScheduler
) {

    /**
     * Takes no parameters. The result is exactly what repository.getCurrentCity() emits.
     */
    override fun buildSingle(params: Void?): Single<String> {
        return repository.getCurrentCity()
    }

}
