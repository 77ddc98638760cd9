package app.onboarding

import api.UserApi
import app.core.UseCase
import model.Address
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class IsAddressValid(
    private val repository: UserApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<Boolean, IsAddressValid.Params>(executionScheduler, postExecutionScheduler) {

    /**
     * The Boolean comes straight from setAddress; this use case adds no checks of its own.
     */
    override fun buildSingle(params: Params): Single<Boolean> {
        return repository.setAddress(params.geoAddress)
    }

    class Params(val geoAddress: Address)
}
