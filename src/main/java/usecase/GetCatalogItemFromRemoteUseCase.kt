/*
 * Loads one product by id through ProductApi.getProductDetails, while the local variant calls
 * getProduct; the io and main schedulers go to the UseCase base.
 */
package usecase
import javax.inject.Inject
import javax.inject.Named

import api.ProductApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.Product

/**
 * The catalog product loaded from the server. Params is the product id.
 */
class GetCatalogItemFromRemoteUseCase @Inject constructor(
    private val repository: ProductApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<Product, Int>(executionScheduler, postExecutionScheduler) {

    override fun buildSingle(params: Int): Single<Product> = repository.getProductDetails(params)
}
