package app.api

import app.sbp.SbpModels
import io.reactivex.rxjava3.core.Single

interface SbpMembersApi {
  /**
   * The whole list comes back in one call, with no paging.
   */
  fun getSbpMembers(): Single<List<SbpModels.SbpMember>>
}
