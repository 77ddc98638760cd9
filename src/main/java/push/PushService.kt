package push

import android.app.Application
import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessaging
import notifications.NotificationHelper
import ru.obterel.android.SendPushTokenWorker

/**
 * The app's side of push messaging: lets Firebase Messaging fetch a token on its own, sends the
 * token to the server through SendPushTokenWorker, and keeps the token it was last given.
 */
object PushService {

    private const val SEND_TOKEN_WORK = "ru.obterel.android.push.SEND_TOKEN"

    fun init(application: Application) {
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
    }

    /** Queues one SendPushTokenWorker run for when the network is up, replacing a queued one. */
    fun setUp(application: Application) {
        val request = OneTimeWorkRequestBuilder<SendPushTokenWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(application)
            .enqueueUniqueWork(SEND_TOKEN_WORK, ExistingWorkPolicy.REPLACE, request)
    }

    fun registerToken(context: Context, token: String) {
        NotificationHelper.storeToken(context, token)
    }
}
