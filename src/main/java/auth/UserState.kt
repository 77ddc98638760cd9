package auth

import model.User

/**
 * Whether a user is signed in.
 */
sealed class UserState {
    data class Authorized(val user: User) : UserState()
    object Unauthorized : UserState()
}
