/*
 * Retrofit API that POSTs a LogBody to the mobile-log endpoint, returning an RxJava Single.
 */
package ru.obterel.android.network.deprecated

import io.reactivex.rxjava3.core.Single
import logging.LogBody
import retrofit2.http.Body
import retrofit2.http.POST

interface LogMethods {

    @POST("mobile-log")
    fun logInternalServerError(@Body log: LogBody): Single<Unit>

}
