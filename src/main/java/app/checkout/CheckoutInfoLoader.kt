/*
 * Loads app settings and the cart together and emits them as one Result. A cart failure is caught
 * and stored as a failed kotlin.Result, so the zip still emits with settings. A settings failure
 * fails the whole Single. Results are observed on executionScheduler; where the subscription
 * itself runs is left to the caller.
 */
package app.checkout

import api.CartApi
import api.SettingsApi
import model.Cart
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import settings.AppSettings

class CheckoutInfoLoader(
    private val repository: SettingsApi,
    private val cartRepository: CartApi,
    private val executionScheduler: Scheduler
) {

  data class Result(val settings: AppSettings, val cart: kotlin.Result<Cart>)

  fun loadCheckoutInfo(): Single<Result> {
    // A cart loading error does not fail the whole result, it is kept inside the cart value
    val cartInfo = cartRepository.refreshCart(true)
        .map(ValueWrapper)
        .onErrorReturn { kotlin.Result.failure(it) }
    return Single.zip(repository.getSettings(), cartInfo, ResultCombiner)
        .observeOn(executionScheduler)
  }

  private object ResultCombiner : BiFunction<AppSettings, kotlin.Result<Cart>, Result> {
    override fun apply(settings: AppSettings, cart: kotlin.Result<Cart>) =
        Result(settings = settings, cart = cart)
  }

  private object ValueWrapper : Function<Cart, kotlin.Result<Cart>> {
    override fun apply(cart: Cart) = kotlin.Result.success(cart)
  }
}
