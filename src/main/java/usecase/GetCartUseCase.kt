/*
 * Sends the given address info through setCustomerInfo and emits the Cart that call returns,
 * running on the io and main schedulers.
 */
package usecase
import javax.inject.Inject
import javax.inject.Named

import model.Address
import model.Cart
import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetCartUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Cart, Address.AddressInfo>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Address.AddressInfo): Single<Cart> = repository.setCustomerInfo(params)
}
