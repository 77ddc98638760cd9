/*
 * Loads the current user, their bonus program and the app settings and merges them into one Model.
 */
package app.onboarding
import javax.inject.Inject
import javax.inject.Named

import api.SettingsApi
import api.UserApi
import app.core.UseCase
import model.BonusProgram
import model.User
import settings.BonusSystemSettings
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetBonusInfo @Inject constructor(
    private val repository: UserApi,
    private val settingsRepository: SettingsApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<GetBonusInfo.Model, Void?>(
    executionScheduler,
    postExecutionScheduler
) {
    data class Model(
        val user: User,
        val bonusProgram: BonusProgram,
        val bonusSystemSettings: BonusSystemSettings?
    )

    override fun buildSingle(aVoid: Void?): Single<Model> {
        /**
         * UserBonusZipper pairs the user with the bonus program, then ModelZipper adds the
         * settings' bonus-system part, which may be null; if any of the three requests fails, the
         * whole Single fails.
         */
        return repository.getCurrentUser()
            .zipWith(repository.bonusProgram(), UserBonusZipper)
            .zipWith(settingsRepository.getSettings(), ModelZipper)
    }
}
