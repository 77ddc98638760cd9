package usecase

import payment.PaymentType
import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class CheckTypeUseCase(
    private val repository: CartApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<Boolean, CheckTypeUseCase.Params>(
    executionScheduler,
    postExecutionScheduler
) {

    /**
     * Emits whether the given payment type is available, as answered by the repository.
     */
    override fun buildSingle(params: Params): Single<Boolean> = repository.isPaymentAvailable(params.type)

    class Params(
        val type: PaymentType
    )
}
