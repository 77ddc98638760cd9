/*
 * Its absolute URL makes Retrofit ignore the configured base URL for this one call.
 */
package ru.obterel.android.network.service

import io.reactivex.rxjava3.core.Single
import ph.SbpMembersResponse
import retrofit2.http.GET

interface SbpService {

    @GET("https://qr.nspk.ru/proxyapp/c2bmembers.json")
    fun getSbpMembers(): Single<SbpMembersResponse>
}
