/*
 * Declares Dagger members-injection methods for the agreement, SMS, login flow and login-from-cart
 * fragments.
 */
package app.injection

import loginflow.LoginFlowFragment
import ru.obterel.android.feature.common.agreement.AgreementFragment
import ru.obterel.android.feature.login.LoginFromCartFragment
import ru.obterel.android.feature.login.sms.SmsFragment

interface LoginInjector {
    /**
     * This has the same signature as MainInjector.injectAgreement, so a type extending both
     * interfaces has a single method for it.
     */
    fun injectAgreement(frg: AgreementFragment)

    fun injectSms(frg: SmsFragment)

    fun injectLoginFlow(frg: LoginFlowFragment)

    fun injectLoginFromCart(frg: LoginFromCartFragment)
}
