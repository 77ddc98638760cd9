package usecase

import api.ProductApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.Product

/**
 * The catalog product as the loaded catalog holds it. Params is the product id.
 */
class GetCatalogItemFromLocalUseCase(
    private val repository: ProductApi,
    executionScheduler: Scheduler,
    postExecutionScheduler: Scheduler
) : UseCase<Product, Int>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Int): Single<Product> = repository.getProduct(params)
}
