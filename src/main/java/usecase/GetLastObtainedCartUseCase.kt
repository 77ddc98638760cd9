/*
 * Yields the cart from CartApi.getLastObtainedCart and takes no params (callers pass null); the
 * UseCase base gets the io and main schedulers.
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
 * The stored cart, or the one loaded when none is stored.
 */
class GetLastObtainedCartUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Cart, Void?>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Void?): Single<Cart> = repository.getLastObtainedCart()
}
