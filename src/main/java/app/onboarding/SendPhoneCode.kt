/*
 * Asks UserApi to send a login code for a phone number and login type, returning the LoginCode the
 * repository emits.
 */
package app.onboarding
import javax.inject.Inject
import javax.inject.Named

import api.UserApi
import auth.LoginType
import app.core.UseCase
import model.LoginCode
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class SendPhoneCode @Inject constructor(private val repository: UserApi, @Named("io") executionScheduler: Scheduler, @Named("main") postExecutionScheduler: Scheduler) :
    UseCase<LoginCode, SendPhoneCode.Params>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Params): Single<LoginCode> {
        return repository.sendLoginCode(params.phone, params.type)
    }

    /**
     * As a data class, two Params with the same phone and type are equal; both fields go straight
     * to sendLoginCode without checks.
     */
    data class Params(val phone: String, val type: LoginType)
}
