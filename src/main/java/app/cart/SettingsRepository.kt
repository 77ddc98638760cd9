package app.cart

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import api.SettingsApi
import app.mapper2.BonusMapper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import settings.AppSettings
import java.util.Date
import app.api.SettingsApi as SettingsRemoteApi

/**
 * Реализация [SettingsApi]: настройки приложения с сервера, хранимые в памяти до обновления.
 */
class SettingsRepository(
    private val applicationContext: Context,
    private val settingsRemoteDataSource: SettingsRemoteApi,
    private val mapper: BonusMapper,
) : SettingsApi {

    private var settings: AppSettings? = null

    /**
     * Возвращает сохраненные настройки, а если их нет или [needUpdate], загружает с сервера.
     */
    override fun getSettings(needUpdate: Boolean): Single<AppSettings> {
        val cached = settings
        return if (cached != null && !needUpdate) {
            Single.just(cached)
        } else {
            settingsRemoteDataSource.getSettings()
                .map { mapper.mapEntity(it) }
                .doOnSuccess { settings = it }
        }
    }

    override fun getAppConfig(): Single<AppSettings> = getSettings()

    override fun refreshSettings() {
        getSettings(needUpdate = true)
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }

    /**
     * true, пока у устройства есть сеть; первым значением приходит текущее состояние.
     */
    override fun observeNetworkState(): Observable<Boolean> = Observable.create { emitter ->
        val manager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = emitter.onNext(true)
            override fun onLost(network: Network) = emitter.onNext(false)
        }
        emitter.onNext(manager.activeNetwork != null)
        manager.registerDefaultNetworkCallback(callback)
        emitter.setCancellable { manager.unregisterNetworkCallback(callback) }
    }

    override fun getServerTime(): Single<Date> = settingsRemoteDataSource.getServerTime()
}
