/*
 * Passes the ingredient id to CartApi.approveIngredientChange and yields the resulting cart, with
 * the io and main schedulers handed to the UseCase base.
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
 * Approves the ingredient replaced in the cart; params is the ingredient id.
 */
class ApproveIngredientChangeUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Cart, Int>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Int): Single<Cart> = repository.approveIngredientChange(params)
}
