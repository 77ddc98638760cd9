package reactive

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.DisposableContainer

/**
 * The subscriptions of one owner, disposed together.
 */
class DisposableGroup : Disposable, DisposableContainer {

    private val disposables = CompositeDisposable()

    override fun add(d: Disposable): Boolean = disposables.add(d)

    override fun remove(d: Disposable): Boolean = disposables.remove(d)

    override fun delete(d: Disposable): Boolean = disposables.delete(d)

    fun clear() = disposables.clear()

    override fun dispose() = disposables.dispose()

    override fun isDisposed(): Boolean = disposables.isDisposed
}
