/*
 * Wraps LocationApi.getCurrentLocation so the work subscribes on the scheduler named io and the
 * result or error arrives on the one named main; execute asks the repository for a new Single on
 * each call.
 */
package location
import javax.inject.Inject
import javax.inject.Named

import api.LocationApi
import geo.GeoPoint
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * The device's current position, delivered on postExecutionScheduler.
 */
class GetCurrentLocationUseCase @Inject constructor(
    private val repository: LocationApi,
    @Named("io") private val executionScheduler: Scheduler,
    @Named("main") private val postExecutionScheduler: Scheduler
) {
    fun execute(): Single<GeoPoint> =
        repository.getCurrentLocation()
            .subscribeOn(executionScheduler)
            .observeOn(postExecutionScheduler)
}
