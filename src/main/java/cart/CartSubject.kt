package cart
import javax.inject.Inject

import api.CartApi
import io.reactivex.rxjava3.core.Observable
import model.Cart

/**
 * Every version of the cart, as it changes.
 */
class CartSubject @Inject constructor(private val repository: CartApi) {
    fun observe(): Observable<Cart> = repository.observeCartChanges()
}
