package userprofile

/**
 * The profile as its edit screen shows it. [gender] is 1 for male, 2 for female, anything else
 * when unknown.
 */
data class UserProfile(
    val phone: String?,
    val name: String?,
    val email: String?,
    val pushEnabled: Boolean?,
    val emailEnabled: Boolean?,
    val gender: Int?,
)
