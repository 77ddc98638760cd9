package catalog

import api.ProductApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * Loads the catalog anew; its observers get it through [ProductApi.observeCategories].
 */
class UpdateCatalogUseCase(
    private val repository: ProductApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<Boolean, Void?>(
    executionScheduler,
    postExecutionScheduler
) {

    override fun buildSingle(params: Void?): Single<Boolean> =
        repository.getProducts(null, null).map { true }
}
