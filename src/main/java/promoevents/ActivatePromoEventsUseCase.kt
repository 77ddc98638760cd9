/*
 * Cart use case that asks CartApi to toggle a promo event with the flag true and emits the cart it
 * returns.
 */
package promoevents
import javax.inject.Inject
import javax.inject.Named

import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.Cart

/**
 * Turns the promo event on; params is its id.
 */
class ActivatePromoEventsUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Cart, Int>(executionScheduler, postExecutionScheduler) {

    /**
     * The flag is always true, so this only switches events on.
     */
    override fun buildSingle(params: Int): Single<Cart> = repository.togglePromoEvent(params, true)
}
