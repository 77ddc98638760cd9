/*
 * Adapts a LoginFromCartPresenter to LoginCallbacks by passing phone focus changes and phone
 * validation on to the presenter's own methods.
 */
package loginflow

import phoneinput.LoginCallbacks
import ru.obterel.android.feature.login.LoginFromCartPresenter

/**
 * Exposes the presenter's phone input handling as [LoginCallbacks].
 */
fun LoginFromCartPresenter.asLoginCallbacks() = object : LoginCallbacks {
    override fun onFocusChanged(isFocused: Boolean) {
        onPhoneFocusChanged(isFocused)
    }

    override fun isPhoneValid(phone: String): Boolean {
        return validatePhone(phone)
    }
}
