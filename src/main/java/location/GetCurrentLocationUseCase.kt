package location

import api.LocationApi
import geo.GeoPoint
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * The device's current position, delivered on postExecutionScheduler.
 */
class GetCurrentLocationUseCase(
    private val repository: LocationApi,
    private val executionScheduler: Scheduler,
    private val postExecutionScheduler: Scheduler
) {
    fun execute(): Single<GeoPoint> =
        repository.getCurrentLocation()
            .subscribeOn(executionScheduler)
            .observeOn(postExecutionScheduler)
}
