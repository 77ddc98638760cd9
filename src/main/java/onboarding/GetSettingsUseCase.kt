package onboarding

import api.SettingsApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import settings.AppSettings

/**
 * The app settings; params asks for fresh ones from the server, null or false takes the stored.
 */
class GetSettingsUseCase(
    private val repository: SettingsApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<AppSettings, Boolean?>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Boolean?): Single<AppSettings> = repository.getSettings(params ?: false)
}
