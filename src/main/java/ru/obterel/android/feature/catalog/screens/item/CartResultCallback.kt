package ru.obterel.android.feature.catalog.screens.item

import callback.ResultCallback
import model.Cart

/**
 * Passes the loaded cart to the optional handler; errors are ignored.
 */
class CartResultCallback(
    private val onResult: ((Cart) -> Unit)?
) : ResultCallback<Cart>() {
    /**
     * With a null handler, a successful load does nothing.
     */
    override fun onSuccess(t: Cart) {
        onResult?.invoke(t)
    }

    override fun onError(e: Throwable) = Unit
}
