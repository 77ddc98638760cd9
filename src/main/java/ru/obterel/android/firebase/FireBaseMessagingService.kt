/*
 * Receives Firebase pushes, turns each push's data map into a notification that opens MainActivity
 * with navigation extras, and keeps the device's push token registered with the server. onCreate
 * builds a Dagger component and injects the cache, credential store, chat API and use cases before
 * any callback runs. handleIntent reports receipt of a push, then onMessageReceived hands the data
 * to showNotification, which gets a PendingIntent from createPendingIntent and posts the result.
 * onNewToken starts a one-minute Timer whose task calls sendPushToken until the server reports
 * success; the token, tokenSent and sendTokenTimer fields are shared between the timer thread and
 * the subscribe callbacks.
 */
package ru.obterel.android.firebase

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import api.ChatApi
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import credentials.CredentialStore
import app.injection.FirebaseInjector
import app.injection.DaggerServiceComponent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import modules.ServiceModule
import notifications.NotificationHelper
import ru.obterel.android.ObterelApplication
import ru.obterel.android.MainActivity
import ru.obterel.android.MainActivity.NavigationAction
import ru.obterel.android.R
import ru.obterel.android.data.cache.AppCache
import usecase.SendPushTokenUseCase
import usecases.SendReceivedPushNotificationUseCase

class FireBaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MsgService"
        private const val TAG_PUSH = "PUSH   "
        private const val NOTIFICATION_TAG = "ru.obterel.android.push.TAG"

        private const val PUSH_ACTION = "action"
        private const val PUSH_MESSAGE_ID = "message_id"
        private const val PUSH_USER_ID = "user_id"
        private const val PUSH_CHAT_ID = "id"
        private const val PUSH_ORDER_ID = "order_id"
        private const val PUSH_CATEGORY_ID = "category_id"
        private const val PUSH_PRODUCT_ID = "product_id"
        private const val FEEDBACK_PUSH_URL = "department_url"

        private const val ARGUMENT_NAVIGATION_ACTION = "ru.goulash.mesto1pizza.extra.NAVIGATION.ACTION"
        private const val ARGUMENT_NAVIGATION_ORDER_ID = "ru.goulash.mesto1pizza.extra.NAVIGATION.ORDER_ID"
        private const val ARGUMENT_NAVIGATION_CATEGORY_ID = "ru.goulash.mesto1pizza.extra.NAVIGATION.CATEGORY_ID"
        private const val ARGUMENT_NAVIGATION_PRODUCT_ID = "ru.goulash.mesto1pizza.extra.NAVIGATION.PRODUCT_ID"
        private const val ARGUMENT_NAVIGATION_FEEDBACK_PUSH = "ru.goulash.mesto1pizza.extra.NAVIGATION.FEEDBACK_PUSH"
        private const val ARGUMENT_NAVIGATION_FEEDBACK_PUSH_URL = "ru.goulash.mesto1pizza.extra.FEEDBACK_PUSH.URL"
    }

    /**
     * Latest token from onNewToken; the timer task reads this field on each tick, so it sends the
     * newest value.
     */
    private var token: String? = null
    /**
     * Set only by the send callbacks; while true, sendPushToken does nothing, and onNewToken
     * resets it for a fresh token.
     */
    private var tokenSent = false
    private var sendTokenTimer: Timer? = null
    private var disposables = CompositeDisposable()
    private lateinit var serviceComponent: FirebaseInjector
    @Inject
    lateinit var cache: AppCache
    @Inject
    lateinit var credentialStore: CredentialStore
    @Inject
    lateinit var messagesRepository: ChatApi

    @Inject
    lateinit var sendReceivedPushNotificationUseCase: SendReceivedPushNotificationUseCase
    @Inject
    lateinit var sendPushTokenUseCase: SendPushTokenUseCase

    private fun buildNotification(title: String?, message: String?, intent: PendingIntent): Notification {
        val builder = NotificationCompat.Builder(this, getString(R.string.push_all_notification_channel_id))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setGroup("ru.obterel.android.push.group.MESSAGE")
                .setContentIntent(intent)

        // The elvis binds tighter than >, so a null message counts as length 0; a 41-character
        // message gets the expandable big-text style, a 40-character one does not.
        if (message?.length ?: 0 > 40)
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))

        return builder.build()
    }

    private fun createFeedbackBundle(pushBody: Map<String, String?>) =
            bundleOf(
                    ARGUMENT_NAVIGATION_FEEDBACK_PUSH_URL to pushBody[FEEDBACK_PUSH_URL]
            )

    private fun createServiceModule() = ServiceModule(this)


    private fun createPendingIntent(pushBody: Map<String, String>): PendingIntent? {
        val intent = Intent(applicationContext, MainActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP an existing MainActivity is brought forward and receives
        // the extras through onNewIntent instead of being stacked again.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Falls back to APP_LAUNCH when fromValue yields null, so the notification then just opens
        // the app with no extra ids.
        val action = NavigationAction.fromValue(pushBody[PUSH_ACTION]) ?: NavigationAction.APP_LAUNCH
        intent.putExtra(ARGUMENT_NAVIGATION_ACTION, action.value)
        when (action) {
            NavigationAction.SHOW_CATEGORY -> {
                // Returning null here makes showNotification drop the push entirely; ids must be
                // decimal integer strings, since Integer.valueOf throws on anything else.
                val categoryId = pushBody[PUSH_CATEGORY_ID] ?: return null
                intent.putExtra(ARGUMENT_NAVIGATION_CATEGORY_ID, Integer.valueOf(categoryId))
            }
            NavigationAction.SHOW_PRODUCT -> {
                val categoryId = pushBody[PUSH_CATEGORY_ID] ?: return null
                // Both ids are required for a product; missing either one suppresses the
                // notification.
                val productId = pushBody[PUSH_PRODUCT_ID] ?: return null
                intent.putExtra(ARGUMENT_NAVIGATION_CATEGORY_ID, Integer.valueOf(categoryId))
                intent.putExtra(ARGUMENT_NAVIGATION_PRODUCT_ID, Integer.valueOf(productId))
            }
            NavigationAction.SCORE_ORDER -> {
                val orderId = pushBody[PUSH_ORDER_ID] ?: return null
                intent.putExtra(ARGUMENT_NAVIGATION_ORDER_ID, Integer.valueOf(orderId))
            }
            NavigationAction.SHOW_PUSH_FEEDBACK -> {
                // The feedback URL goes in a nested Bundle and may be null if the push lacks
                // department_url; no key is required, so this branch never returns null.
                intent.putExtra(ARGUMENT_NAVIGATION_FEEDBACK_PUSH, createFeedbackBundle(pushBody))
            }
            NavigationAction.SHOW_ORDER -> {
                val orderId = pushBody[PUSH_ORDER_ID] ?: return null
                intent.putExtra(ARGUMENT_NAVIGATION_ORDER_ID, Integer.valueOf(orderId))
            }
            else -> {
            }
        }

        // The request code follows the push's data, so each notification keeps its own
        // PendingIntent and extras; only the same push again updates it.
        return PendingIntent.getActivity(this, pushBody.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun cancelNotification(id: Int) {
        NotificationHelper.cancel(applicationContext, id)
    }

    private fun showNotification(body: Map<String, String>, notification: RemoteMessage.Notification?) {
        for (entry in body.entries)
            Log.d(TAG_PUSH, entry.key + ":" + entry.value)

        val action = NavigationAction.fromValue(body[PUSH_ACTION]) ?: NavigationAction.APP_LAUNCH
        // Hashing message_id gives a stable id, so a repeated push for the same message replaces
        // its notification rather than adding one.
        val messageId = body[PUSH_MESSAGE_ID]?.hashCode()

        val pIntent = createPendingIntent(body) ?: return

        val builtNotification = buildNotification(notification?.title, notification?.body, pIntent)

        // Without message_id a random id in [0, Integer.MAX_VALUE) is used, so such pushes never
        // replace each other except by chance.
        val notifId = messageId ?: ThreadLocalRandom.current().nextInt(0, Integer.MAX_VALUE)

        // Chat pushes also signal the chat events and record which notification belongs to the
        // chat, keyed by the id field, which may be null.
        if (action == NavigationAction.SHOW_CHAT) {
            messagesRepository.chatEvents().notifyNewMessage()
            cache.saveChatNotificationId(body[PUSH_CHAT_ID], notifId)
        }

        cancelNotification(notifId)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(NOTIFICATION_TAG, notifId, builtNotification)
    }

    private fun sendPushToken(token: String?) {
        // Nothing is sent once the server accepted the token or while no credential token is
        // stored; the timer keeps ticking in the latter case.
        if (tokenSent || credentialStore.getToken() == null) return
        // A disposed RxJava CompositeDisposable, as onDestroy leaves it, disposes anything added
        // to it at once, so a fresh one is needed for the request to run.
        if (disposables.isDisposed) {
            disposables.clear()
            disposables = CompositeDisposable()
        }
        disposables.add(sendPushTokenUseCase
                .send(token!!, cache.isPushEnabled())
                .subscribe(
                        Consumer { success ->
                            tokenSent = success
                            if (tokenSent) {
                                sendTokenTimer?.cancel()
                                sendTokenTimer = null
                            }
                        },
                        Consumer {
                            tokenSent = false
                        }
                )
        )
    }

    /**
     * Needs the application's appComponent to be already built; the !! throws if it is null.
     */
    private fun initComponent() {
        serviceComponent = DaggerServiceComponent.builder()
                .appComponent((application as ObterelApplication).appComponent!!)
                .module(createServiceModule())
                .build()
        serviceComponent.injectMessagingService(this)
    }

    private fun saveToken(token: String) {
        NotificationHelper.storeToken(applicationContext, token)
    }

    override fun handleIntent(intent: Intent?) {
        val messageId = intent?.extras?.getString(PUSH_MESSAGE_ID)
        val userId = intent?.extras?.getString(PUSH_USER_ID)
        if (messageId != null && userId != null) {
            // Receipt is reported for any incoming intent carrying both ids, before super
            // dispatches it to onMessageReceived.
            disposables.add(sendReceivedPushNotificationUseCase.execute(messageId, userId).subscribe())
        }
        super.handleIntent(intent)
    }

    override fun onCreate() {
        // Injection happens before super.onCreate, so the lateinit fields are set before any
        // message or token callback can use them.
        initComponent()
        serviceComponent.injectMessagingService(this)
        super.onCreate()
    }

    override fun onDestroy() {
        // Disposing the composite cancels pending token and receipt requests, and cancelling the
        // timer stops its background thread from sending after the service is gone.
        if (!disposables.isDisposed) disposables.dispose()
        sendTokenTimer?.let {
            it.cancel()
            sendTokenTimer = null
        }
        super.onDestroy()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, remoteMessage.from!!)

        if (remoteMessage.notification != null) {
            Log.d(TAG, "Notification Message TITLE: " + remoteMessage.notification!!.title)
            Log.d(TAG, "Notification Message BODY: " + remoteMessage.notification!!.body)
        }
        Log.d(TAG, "Notification Message DATA: " + remoteMessage.data)

        showNotification(remoteMessage.data, remoteMessage.notification)
    }

    override fun onNewToken(token: String) {
        this.token = token
        Log.e("NEW_TOKEN", token)
        credentialStore.savePushToken(token)
        // Without a stored credential token the method stops after saving the push token to the
        // credential store, so no retry timer starts and saveToken is skipped.
        if (credentialStore.getToken() == null) return
        tokenSent = false
        sendTokenTimer?.let { timer ->
            timer.cancel()
            sendTokenTimer = null
        }
        sendTokenTimer = Timer().apply {
            // First run immediately (delay 0), then every 60,000 ms, on the Timer's own background
            // thread.
            schedule(createSendTokenTask(), 0, TimeUnit.MINUTES.toMillis(1))
        }
        saveToken(token)
        super.onNewToken(token)
    }


    // Resends the push token every minute until the server accepts it. A TimerTask runs on one
    // Timer only, so each new Timer gets a new task.
    private fun createSendTokenTask() = object : TimerTask() {
        override fun run() {

            Log.e("SEND_TOKEN", token!!)
            sendPushToken(token)
        }
    }

}
