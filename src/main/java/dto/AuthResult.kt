package dto

/**
 * The answer of user/registerCheck and POST user/profile: the profile and the session token.
 */
data class AuthResult(val profile: UserProfile, val token: String?)
