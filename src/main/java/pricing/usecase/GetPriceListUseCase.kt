package pricing.usecase

import api.LocationApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import model.Address

class GetPriceListUseCase(private val repository: LocationApi, executionScheduler: Scheduler, postExecutionScheduler: Scheduler)
        : UseCase<List<Address>, GetPriceListUseCase.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<List<Address>> {
        // The search starts 500 ms after subscription. This delay takes no scheduler, so it runs
        // on RxJava's computation scheduler.
        return Single.just(true)
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap {
                    repository.searchAddresses(params.cityId, params.word, params.lat, params.lng)
                }
    }

    /**
     * lat and lng may be null and are passed to searchAddresses unchanged.
     */
    class Params(val cityId: Int,
                 val word: String,
                 val lat: Double?,
                 val lng: Double?)
}
