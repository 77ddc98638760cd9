package onboarding
import javax.inject.Inject
import javax.inject.Named

import api.SettingsApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import settings.AppSettings

/**
 * The app settings; params asks for fresh ones from the server, null or false takes the stored.
 */
class GetSettingsUseCase @Inject constructor(
    private val repository: SettingsApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<AppSettings, Boolean?>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Boolean?): Single<AppSettings> = repository.getSettings(params ?: false)
}
