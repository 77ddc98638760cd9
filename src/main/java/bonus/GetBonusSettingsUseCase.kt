/*
 * Zips the settings request with the current-user request on the io scheduler. It delivers the
 * bonus system settings paired with a balance on the main scheduler.
 */
package bonus
import javax.inject.Inject
import javax.inject.Named

import api.SettingsApi
import api.UserApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import settings.BonusSystemSettings

/**
 * The bonus system settings together with the user's bonus balance.
 */
class GetBonusSettingsUseCase @Inject constructor(
    private val userRepository: UserApi,
    private val settingsRepository: SettingsApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Pair<BonusSystemSettings?, Int>, Void?>(executionScheduler, postExecutionScheduler) {

    /**
     * If either request fails, zip fails the whole Single. The balance is the bonus card's balance
     * converted to Int, else bonusPoints, else 0. For example, a user with no card and bonusPoints
     * of 300 gives 300.
     */
    override fun buildSingle(params: Void?): Single<Pair<BonusSystemSettings?, Int>> =
        Single.zip(settingsRepository.getSettings(), userRepository.getCurrentUser()) { settings, user ->
            settings.bonusSystem to (user.bonusCard?.balance?.toInt() ?: user.bonusPoints ?: 0)
        }
}
