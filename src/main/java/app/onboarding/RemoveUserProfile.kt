package app.onboarding

import api.UserApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class RemoveUserProfile(private val repository: UserApi, executionScheduler: Scheduler, postExecutionScheduler: Scheduler) : UseCase<Boolean, Void?>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(unused: Void?): Single<Boolean> {
        // Emits true once removal completes; a failure propagates as an error rather than false.
        return repository.removeUserProfile().toSingleDefault(true)
    }
}
