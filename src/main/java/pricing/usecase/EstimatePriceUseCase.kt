/*
 * Resolves the address for a coordinate through LocationApi, optionally with a price estimate,
 * holds the result 500 ms on the io scheduler and then delivers it on the main scheduler.
 */
package pricing.usecase
import javax.inject.Inject
import javax.inject.Named

import api.LocationApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import model.Address

class EstimatePriceUseCase @Inject constructor(private val repo: LocationApi, @Named("io") private val executionScheduler: Scheduler, @Named("main") private val postExecutionScheduler: Scheduler) {
    fun estimate(lat: Double, lng: Double, cityId: Int?, estimatePrice: Boolean?): Single<Address> {
        // Single.delay here delays only success; an error from resolveAddress passes straight on
        // without the 500 ms wait.
        return repo.resolveAddress(lat, lng, cityId, estimatePrice)
                .delay(500, TimeUnit.MILLISECONDS, executionScheduler)
                .observeOn(postExecutionScheduler)
    }
}
