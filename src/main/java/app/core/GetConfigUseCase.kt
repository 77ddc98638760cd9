package app.core

import settings.AppSettings
import api.SettingsApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetConfigUseCase (
    private val repository: SettingsApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<AppSettings, Void?>(
    executionScheduler,
    postExecutionScheduler
) {

    /**
     * Params are ignored, and each execution asks the repository for settings again.
     */
    override fun buildSingle(params: Void?): Single<AppSettings> =
        repository.getSettings()

}
