/*
 * Sends the given cart items and the remove-all flag to CartApi.updateItems and yields the
 * resulting cart; the io and main schedulers go to the UseCase base.
 */
package usecase
import javax.inject.Inject
import javax.inject.Named

import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.Cart
import model.CartItem

/**
 * Cuts the stop-list positions down to their limits, or removes them all.
 */
class RemoveStopListItemsUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Cart, RemoveStopListItemsUseCase.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<Cart> =
        repository.updateItems(params.items, params.isRemoveAllItems)

    /**
     * Both fields go to updateItems unchanged.
     */
    class Params(val items: List<CartItem>, val isRemoveAllItems: Boolean)
}
