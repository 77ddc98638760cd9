/*
 * Holds a presenter's Rx subscriptions, one replaceable plus a composite, and disposes both in
 * onDestroy before the parent's teardown.
 */
package ru.obterel.android.presenter

import io.reactivex.rxjava3.disposables.Disposable
import moxy.MvpPresenter
import moxy.MvpView
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class BasePresenter<View : MvpView> : MvpPresenter<View>() {

    @JvmField
    var subscription: Disposable? = null

    @JvmField
    var disposables: CompositeDisposable = CompositeDisposable()

    fun setSubscription(subscription: Disposable) {
        this.subscription = subscription
    }

    override fun onDestroy() {
        disposables.dispose()
        // A null subscription falls through to the safe call, which then does nothing.
        if (subscription == null || !subscription!!.isDisposed) {
            subscription?.dispose()
        }
        super.onDestroy()
    }
}
