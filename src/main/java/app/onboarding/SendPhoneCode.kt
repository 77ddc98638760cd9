package app.onboarding

import api.UserApi
import auth.LoginType
import app.core.UseCase
import model.LoginCode
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class SendPhoneCode(private val repository: UserApi, executionScheduler: Scheduler, postExecutionScheduler: Scheduler) :
    UseCase<LoginCode, SendPhoneCode.Params>(executionScheduler, postExecutionScheduler) {

    /**
     * Phone is forwarded as given, without formatting or validation here; type picks the LoginType
     * sent with it.
     */
    override fun buildSingle(params: Params): Single<LoginCode> {
        return repository.sendLoginCode(params.phone, params.type)
    }

    data class Params(val phone: String, val type: LoginType)
}
