package notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * The push notifications shown by FireBaseMessagingService: cancels one by id and remembers the
 * last push token the service was given.
 */
object NotificationHelper {

    /** The tag FireBaseMessagingService posts its notifications with. */
    const val NOTIFICATION_TAG = "ru.obterel.android.push.TAG"

    private const val PREFERENCES = "ru.obterel.android.notifications"
    private const val KEY_TOKEN = "token"

    fun cancel(context: Context, id: Int) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_TAG, id)
    }

    fun storeToken(context: Context, token: String) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_TOKEN, token)
            .apply()
    }

    fun getToken(context: Context): String? =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_TOKEN, null)
}
