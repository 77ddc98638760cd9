package auth

/**
 * An info page that holds an access token, by its slug and id.
 */
data class AuthType(val slug: String, val id: Int)

data class PhoneCheckResult(
    val exists: Boolean?,
    val confirmed: Boolean?,
    val socketCode: String?,
    val phone: String?,
    val title: String?,
)
