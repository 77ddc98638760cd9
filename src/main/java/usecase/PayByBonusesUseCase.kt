/*
 * Switches paying by bonuses through CartApi.applyBonuses with a null count and Params.isEnable
 * and yields the updated cart; the partial variant passes a count and false instead.
 */
package usecase
import javax.inject.Inject
import javax.inject.Named

import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.Cart

/**
 * Turns paying with all available bonuses on or off.
 */
class PayByBonusesUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Cart, PayByBonusesUseCase.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<Cart> = repository.applyBonuses(null, params.isEnable)

    class Params(val isEnable: Boolean)
}
