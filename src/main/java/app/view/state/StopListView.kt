package app.view.state

import model.CartItem
import model.MenuItem
import moxy.MvpView

/**
 * The stop-list dialog: positions out of stock or over their limit, or an ingredient replaced.
 */
interface StopListView : MvpView {

    fun showLoading(loading: Boolean)

    fun renderChangeIngredient(items: List<CartItem>, restriction: MenuItem)

    fun renderStopListByArgs(items: List<CartItem>, title: String, confirmText: String, cancelText: String)

    fun showThrowError(error: Throwable)

    fun close(closeScreen: Boolean)

    fun showDefaultError()

    fun renderStopList(items: List<CartItem>)
}
