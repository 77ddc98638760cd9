package storage

import android.content.Context
import app.injection.AppScope
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import model.Cart
import model.CartItem
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * The cart kept on the device: the last cart the server returned (in the app's preferences, so it
 * outlives a restart), its change stream and the errors of cart changes.
 */
@AppScope
class CartLocalDataSource @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val gson = Gson()

    private val cartSubject = BehaviorSubject.create<Cart>()
    private val errorSubject = PublishSubject.create<Throwable>()

    private var cart: Cart? = preferences.getString(KEY_CART, null)?.let { gson.fromJson(it, Cart::class.java) }

    fun observeCartSubject(): BehaviorSubject<Cart> = cartSubject

    fun observeErrors(): Observable<Throwable> = errorSubject

    fun getCart(): Cart? = cart

    fun saveCart(value: Cart?) {
        cart = value
        preferences.edit().apply {
            if (value == null) remove(KEY_CART) else putString(KEY_CART, gson.toJson(value))
        }.apply()
    }

    /**
     * Runs [request] when subscribed, one replacement at a time; its error goes to [onError] and to
     * [observeErrors].
     */
    fun replaceItem(item: CartItem, onError: (Throwable) -> Unit, request: () -> Single<Cart>): Single<Cart> =
        Single.defer { synchronized(this) { request() } }
            .doOnError { error ->
                onError(error)
                errorSubject.onNext(error)
            }

    private companion object {
        const val PREFERENCES = "ru.obterel.android.cart"
        const val KEY_CART = "cart"
    }
}
