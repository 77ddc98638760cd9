package app.login

/**
 * Login types the server offers (GET user/getAvailableRegisterTypes).
 */
typealias LoginTypes = uh.LoginTypesResponse

/**
 * Answer of POST user/clientAuthSocket: whether the phone is known, and the socket code the login
 * code comes through.
 */
typealias SocketRegistration = uh.SocketResponse

/**
 * The user's year review (GET user/brivoNo).
 */
typealias BrivoNo = uh.BrivoNoResponse
