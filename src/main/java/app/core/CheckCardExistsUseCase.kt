/*
 * Use case that asks the user API to make the given card the default and reports the outcome as a
 * boolean, delivered on the main scheduler.
 */
package app.core
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class CheckCardExistsUseCase @Inject constructor(
    private val repository: UserApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Boolean, CheckCardExistsUseCase.Params>(
    executionScheduler,
    postExecutionScheduler
) {

    override fun buildSingle(params: Params): Single<Boolean> {
        // Completion maps to true, and any error becomes false instead of failing the Single.
        return repository.setDefaultCard(params.cardId)
            .toSingleDefault(true)
            .onErrorReturnItem(false)
    }

    class Params(val cardId: Int)
}
