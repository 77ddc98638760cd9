/*
 * Fetches delivery time info for a Long value through LocationApi, and hands the io and main
 * schedulers to the UseCase base class.
 */
package pricing.usecase
import javax.inject.Inject
import javax.inject.Named

import api.LocationApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.DeliveryTimeInfo

class GetPriceUseCase @Inject constructor(private val repo: LocationApi,
                      @Named("io") executionScheduler: Scheduler,
                      @Named("main") postExecutionScheduler: Scheduler)
    : UseCase<DeliveryTimeInfo, Long>(executionScheduler, postExecutionScheduler) {

    /**
     * params goes unchanged to getDeliveryTime, with no delay or mapping added.
     */
    override fun buildSingle(params: Long): Single<DeliveryTimeInfo> {
        return repo.getDeliveryTime(params)
    }
}
