/*
 * Declares a single call that returns the list of SbpMember entries.
 */
package app.api

import ph.SbpMembersResponse as SbpModels
import io.reactivex.rxjava3.core.Single

interface SbpMembersApi {
  fun getSbpMembers(): Single<List<SbpModels.SbpMember>>
}
