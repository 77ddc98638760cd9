package phoneinput

/**
 * What a phone field reports to its screen: focus changes, and whether a typed phone is valid.
 */
interface LoginCallbacks {
    fun onFocusChanged(isFocused: Boolean)

    fun isPhoneValid(phone: String): Boolean
}
