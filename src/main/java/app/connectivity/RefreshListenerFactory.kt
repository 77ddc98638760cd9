/*
 * Adapts a plain lambda into a RefreshListener whose refresh simply invokes it, offered as an
 * extension on the presenter.
 */
package app.connectivity

import refresh.RefreshListener

internal fun ConnectionStatePresenter.create(refreshFromOutside: () -> Unit): RefreshListener {
    return object : RefreshListener {
        override fun refresh() {
            refreshFromOutside.invoke()
        }
    }
}
