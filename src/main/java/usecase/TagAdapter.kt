package usecase
import javax.inject.Inject
import javax.inject.Named

import api.CartApi
import app.core.UseCase
import callback.ResultCallback
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.Cart

/**
 * Obtains the cart: the stored one, or a fresh one from the server when [Params.needUpdate].
 */
class TagAdapter @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Cart, TagAdapter.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<Cart> =
        if (params.needUpdate) repository.refreshCart(true) else repository.getLastObtainedCart()

    /**
     * Loads the cart only if none is stored; the result reaches the cart's observers.
     */
    fun obtainCached() {
        execute(object : ResultCallback<Cart>() {
            override fun onSuccess(cart: Cart) = Unit
            override fun onError(error: Throwable) = Unit
        }, Params(false))
    }

    class Params(val needUpdate: Boolean)
}
