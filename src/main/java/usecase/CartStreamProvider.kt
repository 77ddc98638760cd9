/*
 * Exposes the CartApi cart-state stream, either as returned or subscribed on the io scheduler.
 */
package usecase
import javax.inject.Inject
import javax.inject.Named

import model.CartState
import api.CartApi
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

class CartStreamProvider @Inject constructor(
    @Named("io") private val executionScheduler: Scheduler,
    private val cartRepository: CartApi
) {

    fun getCarts(): Observable<CartState> = cartRepository.observeCartState()

    /**
     * subscribeOn moves subscription onto io, while getCarts leaves threading to the caller.
     */
    fun getCartsOnScheduler(): Observable<CartState> = getCarts().subscribeOn(executionScheduler)
}
