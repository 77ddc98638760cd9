/*
 * Sends a User to UserApi.updateUser and returns whatever User the repository emits, not the
 * input.
 */
package app.onboarding
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import app.core.UseCase
import model.User
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class SaveUser @Inject constructor(private val repository: UserApi, @Named("io") executionScheduler: Scheduler, @Named("main") postExecutionScheduler: Scheduler) : UseCase<User, User>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: User): Single<User> {
        // Errors from the update reach the caller unchanged.
        return repository.updateUser(params)
    }
}
