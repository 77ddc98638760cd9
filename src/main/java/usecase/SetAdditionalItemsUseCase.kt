package usecase
import javax.inject.Inject
import javax.inject.Named

import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.Cart

/**
 * Puts the chosen additional products into the cart; params maps product id to count.
 */
class SetAdditionalItemsUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Cart, Map<Int, Int>>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Map<Int, Int>): Single<Cart> = repository.updateAdditionalProducts(params)
}
