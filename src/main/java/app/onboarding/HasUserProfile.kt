/*
 * Reports whether the current user's profile can be fetched, as a Boolean.
 */
package app.onboarding
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class HasUserProfile @Inject constructor(private val repo: UserApi, @Named("io") executionScheduler: Scheduler, @Named("main") postExecutionScheduler: Scheduler) : UseCase<Boolean, Void?>(executionScheduler, postExecutionScheduler) {

    // true when the profile is loaded, false on any error
    override fun buildSingle(unused: Void?): Single<Boolean> {
        // The user value itself is dropped, and because errors become false, this Single never
        // fails.
        return repo.getCurrentUser()
            .map { true }
            .onErrorReturnItem(false)
    }
}
