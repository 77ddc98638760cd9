package usecase

import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.Cart

/**
 * Applies the promo code typed by the user.
 */
class AddPromoCodeUseCase(
    private val repository: CartApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<Cart, String>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: String): Single<Cart> = repository.applyPromoCode(params)
}
