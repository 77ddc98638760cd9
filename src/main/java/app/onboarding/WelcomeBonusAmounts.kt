package app.onboarding

import api.SettingsApi
import api.UserApi
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class WelcomeBonusAmounts(
    private val userRepo: UserApi,
    private val settingsRepo: SettingsApi,
    private val executionScheduler: Scheduler,
    private val postExecutionScheduler: Scheduler
) {
    /**
     * Built anew on each read. Scheduling covers only the user source, so the zipper's thread
     * depends on which source emits last.
     */
    val welcomeBonusAmounts: Single<Pair<Int, Int>>
        get() = userRepo.getCurrentUser()
            .subscribeOn(executionScheduler)
            .observeOn(postExecutionScheduler)
            .zipWith(settingsRepo.getSettings(), WelcomeBonusZipper.instance)
}
