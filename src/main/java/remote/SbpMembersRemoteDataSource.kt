/*
 * Fetches the list of SBP member banks through the sbpService of NetworkClient.
 */
package remote

import app.api.SbpMembersApi
import io.reactivex.rxjava3.core.Single
import network.NetworkClient
import ph.SbpMembersResponse
import javax.inject.Inject

/** [SbpMembersApi] over [ru.obterel.android.network.service.SbpService]: the public list of SBP banks. */
class SbpMembersRemoteDataSource @Inject constructor(private val client: NetworkClient) : SbpMembersApi {

    /**
     * A missing dictionary gives an empty list rather than an error.
     */
    override fun getSbpMembers(): Single<List<SbpMembersResponse.SbpMember>> =
        client.sbpService.getSbpMembers().map { it.dictionary.orEmpty() }
}
