/*
 * Declares access to app settings, where getSettings defaults needUpdate to false. It also
 * declares a refresh with no result, a network-state stream and the server time.
 */
package api

import settings.AppSettings
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.Date

interface SettingsApi {

    fun getSettings(needUpdate: Boolean = false): Single<AppSettings>

    fun getAppConfig(): Single<AppSettings>

    fun refreshSettings()

    fun observeNetworkState(): Observable<Boolean>

    fun getServerTime(): Single<Date>
}
