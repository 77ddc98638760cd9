package cart
import javax.inject.Inject

import api.CartApi
import io.reactivex.rxjava3.core.Single
import model.Cart

/**
 * The current cart: the stored one, or the one loaded when none is stored.
 */
class ObtainCartUseCase @Inject constructor(private val repository: CartApi) {
    fun observeCart(): Single<Cart> = repository.getLastObtainedCart()
}
