package usecase

import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.Cart

/**
 * Approves the ingredient replaced in the cart; params is the ingredient id.
 */
class ApproveIngredientChangeUseCase(
    private val repository: CartApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<Cart, Int>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Int): Single<Cart> = repository.approveIngredientChange(params)
}
