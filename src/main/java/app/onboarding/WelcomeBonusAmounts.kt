/*
 * Exposes the pair of welcome bonus amounts that WelcomeBonusZipper builds from the current user
 * and the app settings.
 */
package app.onboarding
import javax.inject.Inject
import javax.inject.Named

import api.SettingsApi
import api.UserApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class WelcomeBonusAmounts @Inject constructor(
    private val userRepo: UserApi,
    private val settingsRepo: SettingsApi,
    @Named("io") private val executionScheduler: Scheduler,
    @Named("main") private val postExecutionScheduler: Scheduler
) {
    /**
     * Each read builds a new Single; only the user request gets the io and main schedulers, and
     * the settings Single is zipped in unchanged.
     */
    val welcomeBonusAmounts: Single<Pair<Int, Int>>
        get() = userRepo.getCurrentUser()
            .subscribeOn(executionScheduler)
            .observeOn(postExecutionScheduler)
            .zipWith(settingsRepo.getSettings(), WelcomeBonusZipper)
}
