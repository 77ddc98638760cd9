package app.onboarding

import api.UserApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * The Single never fails, so callers need no error handler for this use case.
 */
class HasUserProfile(private val repo: UserApi, executionScheduler: Scheduler, postExecutionScheduler: Scheduler) : UseCase<Boolean, Void?>(executionScheduler, postExecutionScheduler) {

    // true when the call completes, false on any error
    override fun buildSingle(unused: Void?): Single<Boolean> {
        return repo.logout()
            .toSingleDefault(true)
            .onErrorReturnItem(false)
    }
}
