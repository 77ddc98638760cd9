package app.onboarding

import api.UserApi
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler

class ObservePhone(
    private val repository: UserApi,
    private val postExecutionScheduler: Scheduler
) {
    /**
     * Only the delivery thread is set; subscription happens on the caller's thread.
     */
    fun observePhone(subscriber: Observer<String>) {
        repository.observeSocketCode()
            .observeOn(postExecutionScheduler)
            .subscribe(subscriber)
    }
}
