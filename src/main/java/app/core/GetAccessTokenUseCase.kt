/*
 * Use case that fetches from the city API on the io scheduler and delivers on main; it takes no
 * parameters.
 */
package app.core
import javax.inject.Inject
import javax.inject.Named

import api.CityApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetAccessTokenUseCase @Inject constructor(
    private val repository: CityApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<String, Void?>(
    executionScheduler,
    postExecutionScheduler
) {

    /**
     * The String emitted is whatever getCurrentCity returns; params is ignored, so callers pass
     * null.
     */
    override fun buildSingle(params: Void?): Single<String> {
        return repository.getCurrentCity()
    }

}
