/*
 * Base class for the use cases: subclasses supply buildSingle, and execute runs it on the
 * execution scheduler, delivers its result on the post-execution scheduler to a ResultCallback,
 * and holds the subscription so dispose can cancel it.
 */
package app.core

import callback.ResultCallback
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

abstract class UseCase<Type : Any, in Params> (
    private val executionScheduler: Scheduler,
    private val postExecutionScheduler: Scheduler
) {

    var disposables: CompositeDisposable = CompositeDisposable()

    abstract fun buildSingle(params: Params): Single<Type>

    fun execute(observer: ResultCallback<Type>, params: Params) {
        executeWithDelay(observer, params, 0)
    }

    private fun executeWithDelay(
        observer: ResultCallback<Type>,
        params: Params,
        delayInMillis: Int
    ) {
        // Starting from a delayed dummy Single defers buildSingle until subscription on the
        // execution scheduler; execute always passes a 0 ms delay.
        val observable = Single.just(true)
            .delay(delayInMillis.toLong(), TimeUnit.MILLISECONDS, executionScheduler)
            .flatMap { buildSingle(params) }
            .subscribeOn(executionScheduler)
            .observeOn(postExecutionScheduler)

        // A disposed container no longer accepts subscriptions, so replace it
        if (disposables.isDisposed) {
            disposables.clear()
            // After dispose, the next execute gets a fresh container, so the same use case
            // instance can run again.
            disposables = CompositeDisposable()
        }

        disposables.add(observable.subscribeWith(observer))
    }

    fun dispose() {
        if (!disposables.isDisposed)
            disposables.dispose()
    }

}
