/*
 * Fetches the server's date, subscribing to the settings request on the given scheduler.
 */
package app.checkout

import api.SettingsApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import java.util.Date

class ServerTimeSource(
  private val settingsRepository: SettingsApi,
  private val executionScheduler: Scheduler
) {

  fun fetchServerDate(): Single<Date> = settingsRepository.getServerTime()
    .subscribeOn(executionScheduler)
}
