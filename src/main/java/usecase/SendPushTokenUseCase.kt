package usecase
import javax.inject.Inject

import api.UserApi
import io.reactivex.rxjava3.core.Single

/**
 * Sends the push token to the server with whether the user wants notifications.
 */
class SendPushTokenUseCase @Inject constructor(private val repository: UserApi) {

    fun send(token: String, isPushEnabled: Boolean): Single<Boolean> =
        repository.updatePushToken(token, isPushEnabled).toSingleDefault(true)
}
