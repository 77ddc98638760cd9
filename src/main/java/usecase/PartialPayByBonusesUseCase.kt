/*
 * Spends Params.bonuses on the cart through CartApi.applyBonuses with the flag false and yields
 * the updated cart; PayByBonusesUseCase calls the same method with a null count and a flag
 * instead.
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
 * Pays the given number of bonuses for a part of the cart.
 */
class PartialPayByBonusesUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Cart, PartialPayByBonusesUseCase.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<Cart> = repository.applyBonuses(params.bonuses, false)

    class Params(val bonuses: Int)
}
