/*
 * Deletes cards one after another: Completable.concat subscribes to each deleteCard only after the
 * previous one completes, and the first error stops the rest. An empty id list completes at once
 * and yields true.
 */
package usecases
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * Unlinks the given saved cards, one after another.
 */
class DeleteCardUseCase @Inject constructor(
    private val repository: UserApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Boolean, DeleteCardUseCase.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<Boolean> =
        Completable.concat(params.ids.map { repository.deleteCard(it) }).toSingleDefault(true)

    class Params(val ids: List<Int>)
}
