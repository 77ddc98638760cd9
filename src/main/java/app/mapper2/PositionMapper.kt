/*
 * Copies the expiry and access token fields of an InfoPage into an AuthToken, unchanged.
 */
package app.mapper2

import dto.InfoPage
import model.AuthToken
import javax.inject.Inject

class PositionMapper @Inject constructor() {

    fun mapAuthToken(entity: InfoPage): AuthToken {
        return AuthToken(
            expires_in = entity.expiresIn,
            access_token = entity.accessToken
        )
    }
}
