/*
 * Streams UserState changes to a caller's Observer, subscribing on the io scheduler and delivering
 * on the main one.
 */
package app.onboarding
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import auth.UserState
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler

class ObserveUserUpdates @Inject constructor(
    private val userRepository: UserApi,
    @Named("io") private val executionScheduler: Scheduler,
    @Named("main") private val postExecutionScheduler: Scheduler
) {
    fun observeUserUpdates(subscriber: Observer<UserState>) {
        // distinctUntilChanged drops a state equal to the one just before it, so A, A, B, B, A
        // reaches the observer as A, B, A.
        userRepository.observeUserState()
            .distinctUntilChanged()
            .subscribeOn(executionScheduler)
            .observeOn(postExecutionScheduler)
            .subscribe(subscriber)
    }
}
