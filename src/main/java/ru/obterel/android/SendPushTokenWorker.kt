package ru.obterel.android

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.io.IOException
import network.NetworkException
import push.PushService
import ru.obterel.android.data.cache.AppCache
import credentials.CredentialStore
import androidx.core.app.NotificationManagerCompat
import usecase.SendPushTokenUseCase

class SendPushTokenWorker(
    private val sendPushTokenUseCase: SendPushTokenUseCase,
    private val appCache: AppCache,
    private val credentialStore: CredentialStore,
    private val appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    /**
     * This is the same rule as the application's check. It is false when notifications are off, or
     * on API 26+ when any channel is blocked.
     */
    private fun hasEnabledNotificationChannel(manager: NotificationManagerCompat): Boolean =
        if (!manager.areNotificationsEnabled()) false
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Disabled as soon as any channel is blocked
                manager.notificationChannels.none { it.importance == NotificationManager.IMPORTANCE_NONE }
            } else true
        }

    private fun isNotificationsEnabled(): Boolean {
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        return hasEnabledNotificationChannel(notificationManager)
    }

    /**
     * The token task is requested when this method is called, not on subscription. A cancelled
     * task becomes an IOException. Only the first success or error reaches the Single.
     */
    private fun fetchToken(): Single<String> {
        val task = FirebaseMessaging.getInstance().token
        return Single.create { emitter ->
            task.addOnSuccessListener { emitter.onSuccess(it) }
            task.addOnCanceledListener {
                Log.e("Worker", "get token error")
                emitter.onError(IOException())
            }
            task.addOnFailureListener { exception ->
                Log.e("Worker", "get token error")
                emitter.onError(exception)
            }
        }
    }

    private fun saveSettings(token: String, isPushEnabled: Boolean) {
        saveTokenLocally(token)
        saveNotificationsEnabled(isPushEnabled)
    }

    private fun saveNotificationsEnabled(isPushEnabled: Boolean) {
        if (appCache.isNotificationsEnabled() != isPushEnabled)
            appCache.setNotificationsEnabled(isPushEnabled)
    }

    private fun saveTokenLocally(token: String) {
        val cachedToken = credentialStore.getPushToken()
        // The token is written only when it differs from the stored value.
        if (cachedToken == null || cachedToken != token)
            credentialStore.savePushToken(token)
    }

    private fun sendTokenRequest(token: String, isPushEnabled: Boolean): Single<Result> =
        sendPushTokenUseCase
            .send(token, isPushEnabled)
            .map(SuccessMapper.instance)
            .onErrorReturn { throwable -> mapToWorkResult(throwable) }

    private fun registerPushToken(token: String) {
        PushService.registerToken(appContext, token)
    }

    /**
     * NetworkException maps to Result.retry() and every other error maps to Result.failure(). Either way the
     * send error ends as a result, not as an error of the Single.
     */
    private fun mapToWorkResult(throwable: Throwable): Result =
        if (throwable is NetworkException) {
            Log.e("Worker", throwable.message.toString())
            Result.retry()
        } else {
            Log.e("Worker", throwable.message.toString())
            Result.failure()
        }

    class SuccessMapper : Function<Boolean, Result> {
        /**
         * The Boolean is ignored, so both true and false give Result.success().
         */
        override fun apply(t: Boolean) = Result.success()

        companion object {
            val instance = SuccessMapper()
        }
    }


    /**
     * Without a user token, no push token is fetched and Result.failure() is returned straight away.
     */
    override fun createWork(): Single<Result> = if (credentialStore.getToken() == null) {
        Log.e("Worker", "No user token")
        Single.just(Result.failure())
    } else {
        // The notification state is read once, so the same value is both saved and sent.
        val notificationsEnabled = isNotificationsEnabled()
        fetchToken()
            .flatMap {
                // The token is registered and saved locally before the request. A failed send
                // therefore still leaves the new token stored. A token fetch error skips all three
                // steps and is not mapped by mapToWorkResult.
                registerPushToken(it)
                saveSettings(it, notificationsEnabled)
                sendTokenRequest(it, notificationsEnabled)
            }
    }
}
