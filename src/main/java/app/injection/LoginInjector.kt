package app.injection

import loginflow.LoginFlowFragment
import ru.obterel.android.feature.login.LoginFromCartFragment
import ru.obterel.android.feature.login.sms.SmsFragment

/**
 * The login flow's injection points.
 */
interface LoginInjector {
    fun injectSms(frg: SmsFragment)

    fun injectLoginFlow(act: LoginFlowFragment)

    fun injectLoginFromCart(frg: LoginFromCartFragment)
}
