/*
 * Subscribes the given observer to CartApi's error stream, switched to the main scheduler. Each
 * call adds one more subscription, and the observer receives its Disposable in onSubscribe.
 */
package usecase
import javax.inject.Inject
import javax.inject.Named

import api.CartApi
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler

/**
 * Delivers the cart's errors, as they happen, on postExecutionScheduler.
 */
class ObserveLocalCartErrors @Inject constructor(
    private val repository: CartApi,
    @Named("main") private val postExecutionScheduler: Scheduler
) {
    fun observe(observer: Observer<Throwable>) {
        repository.observeErrors()
            .observeOn(postExecutionScheduler)
            .subscribe(observer)
    }
}
