package usecase

import api.CartApi
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler

/**
 * Delivers the cart's errors, as they happen, on postExecutionScheduler.
 */
class ObserveLocalCartErrors(
    private val repository: CartApi,
    private val postExecutionScheduler: Scheduler
) {
    fun observe(observer: Observer<Throwable>) {
        repository.observeErrors()
            .observeOn(postExecutionScheduler)
            .subscribe(observer)
    }
}
