/*
 * Searches addresses by city, typed word and optional coordinates through LocationApi, but only
 * after a fixed 500 ms wait. The io and main schedulers are handed to the UseCase base class,
 * which runs the Single that buildSingle returns.
 */
package pricing.usecase
import javax.inject.Inject
import javax.inject.Named

import api.LocationApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import model.Address

class GetPriceListUseCase @Inject constructor(private val repository: LocationApi, @Named("io") executionScheduler: Scheduler, @Named("main") postExecutionScheduler: Scheduler)
        : UseCase<List<Address>, GetPriceListUseCase.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<List<Address>> {
        // The search starts only when the timer fires, 500 ms after subscription. Because no
        // scheduler is given, delay uses RxJava's computation scheduler, so flatMap calls
        // searchAddresses on that thread.
        return Single.just(true)
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap {
                    repository.searchAddresses(params.cityId, params.word, params.lat, params.lng)
                }
    }

    /**
     * lat and lng may be null and are forwarded unchanged to searchAddresses.
     */
    class Params(val cityId: Int,
                 val word: String,
                 val lat: Double?,
                 val lng: Double?)
}
