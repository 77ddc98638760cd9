/*
 * Fetches the promo page's banners as one request: buildSingle hands the call to
 * PromoApi.fetchPromoBanners, and the io and main schedulers are passed to the UseCase base.
 */
package stories

import api.PromoApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.PromoPage
import javax.inject.Inject
import javax.inject.Named

/** The stories of the home screen: the promo page's banners. */
class GetStoriesUseCase @Inject constructor(
    private val repository: PromoApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<PromoPage, Void?>(executionScheduler, postExecutionScheduler) {

    /**
     * Params is ignored, so callers pass null.
     */
    override fun buildSingle(params: Void?): Single<PromoPage> = repository.fetchPromoBanners()
}
