package rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import reactive.DisposableGroup

fun <T : Disposable> T.addTo(group: DisposableGroup): T = apply { group.add(this) }

fun <T : Disposable> T.track(group: DisposableGroup): T = addTo(group)

/** Work on the io scheduler, results on the main thread. */
fun <T : Any> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Observable<T>.applyObservableSchedulers(): Observable<T> = applySchedulers()

fun <T : Any> Single<T>.applySingleSchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Values delivered on the main thread. */
fun <T : Any> Observable<T>.observe(): Observable<T> = observeOn(AndroidSchedulers.mainThread())
