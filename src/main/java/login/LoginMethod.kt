package login

/**
 * Login methods the server names by tag in GET user/getAvailableRegisterTypes, beside those that
 * auth.LoginType.fromTag reads: the outgoing call, which becomes a phone login with the number
 * to call.
 */
enum class LoginMethod(val label: String) {
    OutgoingCall("phone")
}
