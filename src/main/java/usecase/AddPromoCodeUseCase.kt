/*
 * Sends the typed code to CartApi.applyPromoCode and yields the cart it returns; params is the raw
 * code string, and the UseCase base gets the io and main schedulers.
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
 * Applies the promo code typed by the user.
 */
class AddPromoCodeUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Cart, String>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: String): Single<Cart> = repository.applyPromoCode(params)
}
