/*
 * Checks the stop list for an optional date. It fetches the last cart for its time zone, formats
 * the date in that zone, then calls checkStopList with the strategy.
 */
package usecase
import javax.inject.Inject
import javax.inject.Named

import model.DeliveryOptions
import model.StopListStrategy
import api.CartApi
import app.core.UseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CartByDateUseCase @Inject constructor(
    private val repository: CartApi,
    @Named("io") executionScheduler: Scheduler,
    @Named("main") postExecutionScheduler: Scheduler
) : UseCase<DeliveryOptions, CartByDateUseCase.Params>(
    executionScheduler,
    postExecutionScheduler
) {

    /**
     * Takes the last obtained cart first, so the stop-list check runs against the cart state that
     * call returns.
     */
    override fun buildSingle(params: Params): Single<DeliveryOptions> = repository.getLastObtainedCart()
        .flatMap { cart ->
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
                // GMT+5 is used when the cart has no zone. For example, 10:00 UTC formats as "…
                // 15:00:00".
                timeZone = TimeZone.getTimeZone(cart.timeZone ?: "GMT+5")
            }
            repository.checkStopList(
                time = params.date?.let { sdf.format(it) },
                stopListStrategy = params.stopListStrategy
            )
        }

    class Params(
        val date: Date?,
        val stopListStrategy: StopListStrategy
    )
}
