package dto

/**
 * GET info/page/{id}?type: for an auth type, the access token it grants and its lifetime in seconds.
 */
data class InfoPage(val expiresIn: Long?, val accessToken: String?)
