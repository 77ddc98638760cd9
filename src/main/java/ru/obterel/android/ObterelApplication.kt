/*
 * Sets up the app process: builds the Dagger graph and injects its own fields, then starts
 * Firebase, the RxJava error handler, push handling, screen-name analytics with AppMetrica, MapKit
 * and the default notification channel. Order matters, since the Firebase token listener, screen
 * registration and the WorkManager configuration all read fields that exist only after injection.
 * WorkManager gets its workers through a delegating factory holding the injected worker factory.
 * Helpers report whether location permission is granted and whether notifications are usable.
 */
package ru.obterel.android

import androidx.work.DelegatingWorkerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.analytics.ScreenNamesReporter
import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import chat.ChatFragment
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.yandex.mapkit.MapKitFactory
import core.DaggerCoreComponent
import androidx.appcompat.app.AppCompatDelegate
import app.injection.AppComponent
import app.injection.DaggerAppComponent
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import javax.inject.Inject
import android.app.Application
import push.PushService
import ru.obterel.android.data.cache.AppCache
import ru.obterel.android.feature.cart.confirmation.dialog.payment.CartPaymentFragment
import ru.obterel.android.feature.cart.delivery.CartDeliveryFragment
import ru.obterel.android.feature.cart.details.CartDetailsFragment
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.feature.catalog.screens.item.CartItemDialog
import ru.obterel.android.feature.chat.MessagesFragment
import start.StartFragment
import ru.obterel.android.feature.login.LoginFromCartFragment
import ru.obterel.android.feature.order.current.OrderFragmentRemake
import ru.obterel.android.feature.profile.EditProfileFlowFragment
import search.SearchFragment
import startup.AppInitializer
import credentials.CredentialStore
import androidx.core.app.NotificationManagerCompat
import update.AppUpdateFragment
import worker.GoulashWorkerFactory

class ObterelApplication : Application(),
    Configuration.Provider {

    /**
     * Null until initComponent assigns it at the start of onCreate.
     */
    var appComponent: AppComponent? = null

    /**
     * Like the other lateinit fields, filled by injectApplication in initComponent; reading any of
     * them earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var goulashWorkerFactory: GoulashWorkerFactory

    @Inject
    lateinit var appCache: AppCache

    @Inject
    lateinit var credentialStore: CredentialStore

    @Inject
    lateinit var analyticsUtility: ScreenNamesReporter

    /**
     * Needs goulashWorkerFactory injected before WorkManager asks for it. DelegatingWorkerFactory
     * asks its added factories in order and, when all return null, WorkManager falls back to
     * creating the worker by reflection.
     */
    override fun getWorkManagerConfiguration() =
        Configuration.Builder()
            .setWorkerFactory(
                DelegatingWorkerFactory().apply {
                    addFactory(goulashWorkerFactory)
                }
            )
            .build()

    /**
     * This is false whenever notifications are off for the app. On API 26 and up, a single channel with
     * IMPORTANCE_NONE also makes it false. Below API 26 there are no channels, so the app-wide
     * check alone decides.
     */
    fun hasEnabledNotificationChannel(manager: NotificationManagerCompat): Boolean =
        if (!manager.areNotificationsEnabled()) false
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Disabled as soon as any channel is blocked
                manager.notificationChannels.none { it.importance == NotificationManager.IMPORTANCE_NONE }
            } else true
        }

    /**
     * initComponent runs first, even before super.onCreate, because later steps read injected
     * fields.
     */
    override fun onCreate() {
        initComponent()
        initFirebase()
        super.onCreate()
        // Errors RxJava cannot deliver to a subscriber go to ErrorLogger instead of the default
        // handler, which would crash the thread.
        RxJavaPlugins.setErrorHandler(ErrorLogger.instance)
        PushService.init(this)
        setUpPushService()
        // Also activates AppMetrica, since registerScreenNames ends by calling initAppMetrica.
        registerScreenNames()
        initMapKit()
        createNotificationChannel(applicationContext)
    }

    fun initComponent() {
        // The core component is built first and handed to the app component factory;
        // AppInitializer then runs before the fields are injected.
        appComponent = DaggerAppComponent
            .factory()
            .create(this, DaggerCoreComponent.factory().create(this))

        AppInitializer.initialize(this)
        // The !! cannot fail, as appComponent was assigned just above.
        appComponent!!.injectApplication(this)
    }

    fun initFirebase() {
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // Stores the push token only when the asynchronous fetch succeeds; on failure or
        // cancellation nothing is saved here.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { credentialStore.savePushToken(it) }
    }


    fun initMapKit() {
        MapKitFactory.setApiKey("YOUR_MAPKIT_API_KEY")
    }


    /**
     * True if either fine or coarse location is granted, so approximate-only permission also
     * counts.
     */
    fun hasLocationPermission(): Boolean {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
    }

    fun setUpPushService() {
        PushService.setUp(this)
    }

    fun isNotificationsEnabled(): Boolean {
        val notificationManager = NotificationManagerCompat.from(this)
        return hasEnabledNotificationChannel(notificationManager)
    }

    companion object {
        /**
         * Runs when the class is loaded, before any instance exists, so vector drawables from
         * resources are enabled before onCreate.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * Keys are canonical class names, values the Russian-language names sent to analytics;
     * MessagesFragment and ChatFragment share one label.
     */
    fun registerScreenNames() {
        analyticsUtility.registerScreenNames(
            mapOf(
                CartDetailsFragment::class.java.canonicalName to
                    "Детали доставки",
                SearchFragment::class.java.canonicalName to
                    "Поиск",
                MessagesFragment::class.java.canonicalName to
                    "Чат",
                EditProfileFlowFragment::class.java.canonicalName to
                    "Личный кабинет",
                HomeFragment::class.java.canonicalName to
                    "Каталог",
                CartDeliveryFragment::class.java.canonicalName to
                    "Корзина",
                CartItemDialog::class.java.canonicalName to
                    "Карточка товара",
                StartFragment::class.java.canonicalName to
                    "Вход в приложение",
                ChatFragment::class.java.canonicalName to
                    "Чат",
                MainTabsFragment::class.java.canonicalName to
                    "Профиль",
                OrderFragmentRemake::class.java.canonicalName to
                    "Заказ",
                AppUpdateFragment::class.java.canonicalName to
                    "Обновление приложения",
                CartPaymentFragment::class.java.canonicalName to
                    "Способ оплаты",
                LoginFromCartFragment::class.java.canonicalName to
                    "Логин"
            )
        )
        initAppMetrica()
    }

    fun initAppMetrica() {
        // The key comes from a string resource; crash reporting and location tracking are set
        // before activation.
        val config = AppMetricaConfig.newConfigBuilder(getString(R.string.appmetrica_api_key))
            .withCrashReporting(true)
            .withLocationTracking(true)
            .build()
        AppMetrica.activate(applicationContext, config)
        AppMetrica.enableActivityAutoTracking(this)
    }

    /**
     * Each value is cast to Throwable, printed to standard output and recorded as a non-fatal
     * exception in Crashlytics.
     */
    class ErrorLogger : Consumer<Any> {
        override fun accept(throwable: Any) {
            logError((throwable as Throwable))
        }

        fun logError(throwable: Throwable) {
            println(throwable)
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }

        companion object {
            val instance = ErrorLogger()
        }
    }

    /**
     * Only on API 26 and up. One string resource serves as both channel id and name. Creating a
     * channel whose id exists keeps its importance, so the call on every start does not undo a
     * user's change.
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.default_notification_channel_name)
            val descriptionText =
                context.getString(R.string.default_notification_channel_name_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(name, name, importance).apply { description = descriptionText }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
