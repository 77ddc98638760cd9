package reactive

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * A stream that its owner pushes values into.
 */
abstract class ObservableState<T : Any>(private val subject: Subject<T>) : Observable<T>() {

    fun onNext(value: T) = subject.onNext(value)

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)
}

/**
 * Keeps the last value and replays it to each new subscriber.
 */
class ObservableValue<T : Any> private constructor(private val behavior: BehaviorSubject<T>) :
    ObservableState<T>(behavior) {

    val value: T? get() = behavior.value

    companion object {
        @JvmStatic
        fun <T : Any> create(): ObservableValue<T> = ObservableValue(BehaviorSubject.create())

        @JvmStatic
        fun <T : Any> create(value: T): ObservableValue<T> = ObservableValue(BehaviorSubject.createDefault(value))
    }
}
