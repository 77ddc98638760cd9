/*
 * Retrofit call adapter factory that lets a delegate build the Rx stream and then appends an error
 * handler, so subscribers see ErrorFactory.error of whatever failed.
 */
package network

import failure.ErrorFactory
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Wraps the RxJava call adapter so that every failed call ends with the app's error
 * ([ErrorFactory.error]) instead of Retrofit's HttpException or an I/O error.
 */
class ErrorMappingCallAdapterFactory(private val delegate: CallAdapter.Factory) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A null from the delegate means it does not handle this return type; returning null lets
        // Retrofit try the next factory.
        @Suppress("UNCHECKED_CAST")
        val adapter = delegate.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            /**
             * Same body type as the delegate, so the converter parses responses unchanged.
             */
            override fun responseType(): Type = adapter.responseType()

            /**
             * Each Rx type needs its own onErrorResumeNext returning an error of that type; any
             * other stream comes back unmapped.
             */
            override fun adapt(call: Call<Any>): Any =
                when (val stream = adapter.adapt(call)) {
                    is Single<*> -> stream.onErrorResumeNext { Single.error(ErrorFactory.error(it)) }
                    is Observable<*> -> stream.onErrorResumeNext { Observable.error(ErrorFactory.error(it)) }
                    is Maybe<*> -> stream.onErrorResumeNext { Maybe.error(ErrorFactory.error(it)) }
                    is Completable -> stream.onErrorResumeNext { Completable.error(ErrorFactory.error(it)) }
                    is Flowable<*> -> stream.onErrorResumeNext { Flowable.error(ErrorFactory.error(it)) }
                    else -> stream
                }
        }
    }
}
