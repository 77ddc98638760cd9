/*
 * Use case that loads the app settings from the settings API, subscribing on io and delivering on
 * main through the UseCase base class; callers pass null since it needs no parameters.
 */
package app.core
import javax.inject.Inject
import javax.inject.Named

import settings.AppSettings
import api.SettingsApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetConfigUseCase @Inject constructor(
    private val repository: SettingsApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<AppSettings, Void?>(
    executionScheduler,
    postExecutionScheduler
) {

    override fun buildSingle(params: Void?): Single<AppSettings> =
        repository.getSettings()

}
