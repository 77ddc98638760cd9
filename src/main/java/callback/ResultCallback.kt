package callback

import io.reactivex.rxjava3.observers.DisposableSingleObserver

/**
 * Receives the single result of a use case run; disposable, so a use case can keep it in its bag.
 */
abstract class ResultCallback<T : Any> : DisposableSingleObserver<T>()
