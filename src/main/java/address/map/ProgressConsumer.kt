/*
 * An RxJava Consumer that switches the presenter's progress indicator on whenever it receives an
 * item.
 */
package address.map

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import ru.obterel.android.feature.address.screen.map.SelectAddressOnMapPresenter

class ProgressConsumer<T : Any>(
    private val presenter: SelectAddressOnMapPresenter
) : Consumer<T> {
    override fun accept(o: T) {
        // Each item must be a Disposable; any other type fails this cast with ClassCastException.
        showProgress(o as Disposable)
    }

    fun showProgress(it: Disposable) {
        presenter.viewState.setProgressVisible(true)
    }
}
