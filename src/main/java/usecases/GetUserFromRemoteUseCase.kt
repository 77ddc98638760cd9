/*
 * Fetches the user profile through UserApi.fetchUser and takes no params (callers pass null); the
 * io and main schedulers go to the UseCase base.
 */
package usecases
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.User

/**
 * The user's profile loaded anew from the server.
 */
class GetUserFromRemoteUseCase @Inject constructor(
    private val repository: UserApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<User, Void?>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Void?): Single<User> = repository.fetchUser()
}
