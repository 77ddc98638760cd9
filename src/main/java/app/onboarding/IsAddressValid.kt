/*
 * Passes an Address to UserApi.setAddress and returns that call's Boolean unchanged, so the
 * repository alone decides what true or false means.
 */
package app.onboarding
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import app.core.UseCase
import model.Address
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class IsAddressValid @Inject constructor(
    private val repository: UserApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Boolean, IsAddressValid.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<Boolean> {
        return repository.setAddress(params.geoAddress)
    }

    /**
     * Wraps the address so it fits the UseCase's single parameter slot.
     */
    class Params(val geoAddress: Address)
}
