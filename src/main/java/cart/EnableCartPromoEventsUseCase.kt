package cart
import javax.inject.Inject

import api.CartApi
import io.reactivex.rxjava3.core.Single
import model.Cart

/**
 * Turns the cart's promo events back on, as when the user leaves bonuses for promo events.
 */
class EnableCartPromoEventsUseCase @Inject constructor(private val repository: CartApi) {
    fun execute(): Single<Cart> =
        repository.getLastObtainedCart()
            .flatMap { cart -> repository.enablePromoEvents(cart.promoEvents.map { it.id }) }
}
