package usecase

import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.Cart

/**
 * Turns paying with all available bonuses on or off.
 */
class PayByBonusesUseCase(
    private val repository: CartApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<Cart, PayByBonusesUseCase.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<Cart> = repository.applyBonuses(null, params.isEnable)

    class Params(val isEnable: Boolean)
}
