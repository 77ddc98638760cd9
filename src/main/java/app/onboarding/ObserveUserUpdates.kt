package app.onboarding

import api.UserApi
import auth.UserState
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler

class ObserveUserUpdates(
    private val userRepository: UserApi,
    private val executionScheduler: Scheduler,
    private val postExecutionScheduler: Scheduler
) {
    fun observeUserUpdates(subscriber: Observer<UserState>) {
        // distinctUntilChanged compares by equals, so consecutive identical states reach the
        // subscriber only once.
        userRepository.observeUserState()
            .distinctUntilChanged()
            .subscribeOn(executionScheduler)
            .observeOn(postExecutionScheduler)
            .subscribe(subscriber)
    }
}
