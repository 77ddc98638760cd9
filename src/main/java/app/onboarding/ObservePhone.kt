/*
 * Forwards socket codes from UserApi to a caller's Observer, delivering them on the main
 * scheduler.
 */
package app.onboarding
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler

class ObservePhone @Inject constructor(
    private val repository: UserApi,
    @Named("main") private val postExecutionScheduler: Scheduler
) {
    fun observePhone(subscriber: Observer<String>) {
        // Only observeOn is applied here; the Observer receives the Disposable, so disposing is
        // the caller's job.
        repository.observeSocketCode()
            .observeOn(postExecutionScheduler)
            .subscribe(subscriber)
    }
}
