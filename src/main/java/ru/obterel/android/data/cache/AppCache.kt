package ru.obterel.android.data.cache

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import dto.UserProfile
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Small app-wide settings kept in private preferences: the notifications flag the server was last
 * told, the device id, the chosen city and delivery, and which notification belongs to which chat.
 */
@Singleton
class AppCache @Inject constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun isNotificationsEnabled(): Boolean = preferences.getBoolean(KEY_NOTIFICATIONS_ENABLED, true)

    fun setNotificationsEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, enabled).apply()
    }

    /** The same flag, under the name the login and push-token requests use. */
    fun isPushEnabled(): Boolean = isNotificationsEnabled()

    /** A random id made on first use and kept for the life of the installation. */
    @Synchronized
    fun getDeviceId(): String =
        preferences.getString(KEY_DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_DEVICE_ID, it).apply() }

    fun saveChatNotificationId(chatId: String?, notificationId: Int) {
        if (chatId == null) return
        preferences.edit().putInt(KEY_CHAT_NOTIFICATION + chatId, notificationId).apply()
    }

    fun getChatNotificationId(chatId: String): Int? =
        if (preferences.contains(KEY_CHAT_NOTIFICATION + chatId)) preferences.getInt(KEY_CHAT_NOTIFICATION + chatId, 0) else null

    /** The language the server answers in. */
    val lang: String
        get() = LANG

    /** The chosen city; 0 until one is chosen. */
    var cityId: Int
        get() = preferences.getInt(KEY_CITY_ID, 0)
        set(value) = preferences.edit().putInt(KEY_CITY_ID, value).apply()

    /** The shared-cart token the cart requests send; the server keeps a cart per token, made here on first use. */
    var token: String?
        @Synchronized get() = preferences.getString(KEY_TOKEN, null)
            ?: UUID.randomUUID().toString().also { token = it }
        set(value) = preferences.edit().putString(KEY_TOKEN, value).apply()

    /** The chosen payment type, as the cart mapper writes it. */
    var paymentType: String?
        get() = preferences.getString(KEY_PAYMENT_TYPE, null)
        set(value) = preferences.edit().putString(KEY_PAYMENT_TYPE, value).apply()

    var deliveryType: String?
        get() = preferences.getString(KEY_DELIVERY_TYPE, null)
        set(value) = preferences.edit().putString(KEY_DELIVERY_TYPE, value).apply()

    var deliveryTime: String?
        get() = preferences.getString(KEY_DELIVERY_TIME, null)
        set(value) = preferences.edit().putString(KEY_DELIVERY_TIME, value).apply()

    var tag: String?
        get() = preferences.getString(KEY_TAG, null)
        set(value) = preferences.edit().putString(KEY_TAG, value).apply()

    /** The signed-in user's profile as the server last sent it, or null for a guest. */
    fun readUser(): UserProfile? =
        preferences.getString(KEY_USER, null)?.let { gson.fromJson(it, UserProfile::class.java) }

    /** Whether a signed-in user's profile is kept. */
    fun isAuthorized(): Boolean = readUser() != null

    fun writeUser(user: UserProfile) {
        preferences.edit().putString(KEY_USER, gson.toJson(user)).apply()
    }

    /** Whether the catalog scrolls sideways; nothing sets it yet, so it stays vertical. */
    fun isCatalogHorizontal(): Boolean = preferences.getBoolean(KEY_CATALOG_HORIZONTAL, false)

    fun isBonusesBannerShown(): Boolean = preferences.getBoolean(KEY_BONUSES_BANNER_SHOWN, false)

    fun setBonusesBannerShown(shown: Boolean) {
        preferences.edit().putBoolean(KEY_BONUSES_BANNER_SHOWN, shown).apply()
    }

    fun setUpdateDialogShown() {
        preferences.edit().putBoolean(KEY_UPDATE_DIALOG_SHOWN, true).apply()
    }

    /** Drops what belongs to the signed-in user; the device id, city and notifications flag stay. */
    fun clear() {
        preferences.edit()
            .remove(KEY_USER)
            .remove(KEY_TOKEN)
            .remove(KEY_PAYMENT_TYPE)
            .remove(KEY_DELIVERY_TYPE)
            .remove(KEY_DELIVERY_TIME)
            .remove(KEY_TAG)
            .apply()
    }

    private val gson = Gson()

    private companion object {
        const val PREFERENCES = "ru.obterel.android.cache"
        const val LANG = "ru"
        const val KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"
        const val KEY_DEVICE_ID = "device_id"
        const val KEY_CHAT_NOTIFICATION = "chat_notification."
        const val KEY_CITY_ID = "city_id"
        const val KEY_TOKEN = "token"
        const val KEY_DELIVERY_TYPE = "delivery_type"
        const val KEY_DELIVERY_TIME = "delivery_time"
        const val KEY_TAG = "tag"
        const val KEY_PAYMENT_TYPE = "payment_type"
        const val KEY_USER = "user"
        const val KEY_CATALOG_HORIZONTAL = "catalog_horizontal"
        const val KEY_BONUSES_BANNER_SHOWN = "bonuses_banner_shown"
        const val KEY_UPDATE_DIALOG_SHOWN = "update_dialog_shown"
    }
}
