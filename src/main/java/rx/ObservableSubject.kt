package rx

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import reactive.ObservableState

/**
 * Passes each value to the current subscribers; only one made by [createWithLatest] replays its
 * latest value to a new subscriber.
 */
class ObservableSubject<T : Any> private constructor(subject: Subject<T>) : ObservableState<T>(subject) {

    companion object {
        @JvmStatic
        fun <T : Any> create(): ObservableSubject<T> = ObservableSubject(PublishSubject.create())

        /** For a state that screens read as they open, such as the cart. */
        @JvmStatic
        fun <T : Any> createWithLatest(): ObservableSubject<T> = ObservableSubject(BehaviorSubject.create())
    }
}
