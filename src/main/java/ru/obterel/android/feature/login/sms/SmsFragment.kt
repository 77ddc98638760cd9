/*
 * Reuses LoginFromCartFragment's phone login screen, but takes canSkip from the arguments written
 * by newInstance and injects through LoginInjector's injectSms.
 */
package ru.obterel.android.feature.login.sms

import androidx.core.os.bundleOf
import app.injection.LoginInjector
import ru.obterel.android.feature.login.LoginFromCartFragment

/**
 * The login flow's phone screen. It can offer to skip the login when the flow allows it.
 */
class SmsFragment : LoginFromCartFragment() {

    /**
     * Read from the arguments, so the fragment has to come from newInstance; setupViews reads it
     * to show or hide the skip button.
     */
    override val canSkip: Boolean
        get() = requireArguments().getBoolean(ARG_CAN_SKIP)

    override fun inject() {
        injector(LoginInjector::class.java).injectSms(this)
    }

    companion object {
        private const val ARG_SHOW_NAV_BAR = "ru.goulash.mesto1pizza.SmsFragment.ARG_SHOW_NAV_BAR"
        private const val ARG_CAN_SKIP = "ru.goulash.mesto1pizza.SmsFragment.ARG_CAN_SKIP"
        private const val ARG_IS_LAUNCH_SCREEN = "ru.goulash.mesto1pizza.SmsFragment.ARG_IS_LAUNCH_SCREEN"

        /**
         * Of these three flags, only the skip flag is read in this class.
         */
        fun newInstance(showNavBar: Boolean, isCanSkip: Boolean, isLaunchScreen: Boolean) = SmsFragment().apply {
            arguments = bundleOf(
                ARG_SHOW_NAV_BAR to showNavBar,
                ARG_CAN_SKIP to isCanSkip,
                ARG_IS_LAUNCH_SCREEN to isLaunchScreen,
            )
        }
    }
}
