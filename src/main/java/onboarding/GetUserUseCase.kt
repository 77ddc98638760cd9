package onboarding

import api.UserApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.User

/**
 * The signed-in user: the stored profile, or the one loaded from the server.
 */
class GetUserUseCase(
    private val repository: UserApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<User, Void?>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Void?): Single<User> = repository.getCurrentUser()
}
