package usecases
import javax.inject.Inject

import api.UserApi
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Tells the server that the pushed message reached the user.
 */
class SendReceivedPushNotificationUseCase @Inject constructor(private val repository: UserApi) {

    fun execute(messageId: String, userId: String): Single<Boolean> =
        repository.confirmMessage(messageId, userId).subscribeOn(Schedulers.io())
}
