/*
 * Chains two repository calls with flatMap: getProducts starts only after getDeliveryInfo
 * succeeds, and a failure in either fails the Single. Threading comes from the io and main
 * schedulers passed to the UseCase base.
 */
package usecase
import javax.inject.Inject
import javax.inject.Named

import model.Address
import model.Delivery
import model.DeliveryOptions
import model.StopListStrategy
import api.CartApi
import api.ProductApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * Loads delivery options for the chosen city, department or address, then refreshes products for
 * that delivery type and department.
 */
class AddressCartUseCase @Inject constructor(
    private val repository: CartApi,
    private val catalogRepository: ProductApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<DeliveryOptions, AddressCartUseCase.Params>(
    executionScheduler,
    postExecutionScheduler
) {

    override fun buildSingle(params: Params): Single<DeliveryOptions> =
        repository.getDeliveryInfo(
            cityId = params.cityId,
            deliveryType = params.type,
            departmentId = params.departmentId,
            address = params.address,
            isClosestSelf = params.isClosestSelf,
            stopListStrategy = params.stopListStrategy
        ).flatMap { deliveryOptions ->
            catalogRepository.getProducts(
                deliveryType = params.type,
                departmentKey = params.departmentId?.toString()
            ).map {
                // The products result is dropped. The Single emits the delivery options from the
                // first call once the products call succeeds.
                deliveryOptions
            }
        }

    class Params(
        val cityId: Int?,
        val type: Delivery.DeliveryType,
        val departmentId: Int?,
        val address: Address?,
        val isClosestSelf: Boolean,
        val stopListStrategy: StopListStrategy
    )
}
