package util

import android.util.Patterns

object AddressUtils {
    /** Whether [email] is an e-mail address (the receipt's, which some payments need). */
    fun isValid(email: String?) = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
