/*
 * Deletes the user's profile through UserApi and reports success as a Boolean.
 */
package app.onboarding
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class RemoveUserProfile @Inject constructor(private val repository: UserApi, @Named("io") executionScheduler: Scheduler, @Named("main") postExecutionScheduler: Scheduler) : UseCase<Boolean, Void?>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(unused: Void?): Single<Boolean> {
        // The Completable turns into a Single of true once it completes; a failure passes through
        // as an error, so false is never emitted.
        return repository.removeUserProfile().toSingleDefault(true)
    }
}
