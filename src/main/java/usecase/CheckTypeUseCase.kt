/*
 * Asks CartApi whether the given payment type is available and emits the Boolean through the
 * UseCase base, using the io and main schedulers.
 */
package usecase
import javax.inject.Inject
import javax.inject.Named

import payment.PaymentType
import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class CheckTypeUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Boolean, CheckTypeUseCase.Params>(
    executionScheduler,
    postExecutionScheduler
) {

    override fun buildSingle(params: Params): Single<Boolean> = repository.isPaymentAvailable(params.type)

    class Params(
        val type: PaymentType
    )
}
