package usecases

import api.UserApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.User

/**
 * The user's profile loaded anew from the server.
 */
class GetUserFromRemoteUseCase(
    private val repository: UserApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<User, Void?>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Void?): Single<User> = repository.fetchUser()
}
