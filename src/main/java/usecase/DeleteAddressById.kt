/*
 * Deletes a saved address by passing Params.id to UserApi.deleteAddress and yields its Boolean
 * answer; the UseCase base gets the io and main schedulers.
 */
package usecase
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * Deletes one of the user's saved addresses.
 */
class DeleteAddressById @Inject constructor(
    private val repository: UserApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Boolean, DeleteAddressById.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<Boolean> = repository.deleteAddress(params.id)

    /**
     * Wraps the address id, so a call takes DeleteAddressById.Params(id).
     */
    class Params(val id: Int)
}
