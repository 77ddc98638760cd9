package rx

import io.reactivex.rxjava3.subjects.PublishSubject
import reactive.ObservableState

/**
 * Passes each value to the current subscribers only; nothing is replayed.
 */
class ObservableSubject<T : Any> private constructor() : ObservableState<T>(PublishSubject.create()) {

    companion object {
        @JvmStatic
        fun <T : Any> create(): ObservableSubject<T> = ObservableSubject()
    }
}
