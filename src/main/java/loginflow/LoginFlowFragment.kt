/*
 * Hosts the login flow as its own navigation container: it injects its component, sets the flow's
 * root screen from its arguments, and waits for the SMS screen's result. The cart login screen
 * opens for "cart"; any other screen value opens the SMS screen with the nav bar, skip and
 * launch-screen flags. When the SMS result arrives on the flow fragment manager, the parent router
 * moves on according to the screen argument, or the flow exits and posts its own result. After
 * that navigation, a login that wasn't skipped is reported to analytics with its decoded type,
 * source screen and phone. Injection runs first in onCreate, so the router and other injected
 * fields are set before they are used.
 */
package loginflow

import android.os.Bundle
import android.view.MotionEvent
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.analytics.AnalyticsLoginType
import app.analytics.AnalyticsReporter
import app.injection.LoginInjector
import app.injection.LoginInjectorFactory
import app.injection.module.LoginFlowModule
import auth.LoginType
import common.BaseMvpFragment
import di.HasComponent
import javax.inject.Inject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import ru.obterel.android.Screens
import start.StartFragment

class LoginFlowFragment : BaseMvpFragment(), HasComponent<LoginInjector> {

    companion object {

        /**
         * The SMS_* keys are read by name from the SMS screen's result bundle, so they must match
         * the keys that screen writes.
         */
        private const val ARG_SCREEN = "ru.goulash.mesto1pizza.LoginFlowFragment.ARG_SCREEN"
        private const val ARG_SHOW_NAV_BAR = "ru.goulash.mesto1pizza.extra.ARG_SHOW_NAV_BAR"
        private const val ARG_CAN_SKIP = "ru.goulash.mesto1pizza.extra.ARG_CAN_SKIP"
        private const val ARG_SOURCE_SCREEN = "ru.goulash.mesto1pizza.extra.ARG_SOURCE_SCREEN"
        private const val REQUEST_KEY = "ru.goulash.mesto1pizza.LoginFlowFragment.REQUEST_KEY"
        private const val SMS_REQUEST_KEY = "ru.goulash.mesto1pizza.SmsFragment.REQUEST_KEY"
        private const val SMS_RESULT_IS_SKIPPED = "ru.goulash.mesto1pizza.SmsFragment.RESULT_IS_SKIPPED"
        private const val SMS_RESULT_LOGIN_TYPE = "ru.goulash.mesto1pizza.SmsFragment.RESULT_LOGIN_TYPE"
        private const val SMS_RESULT_PHONE = "ru.goulash.mesto1pizza.SmsFragment.RESULT_PHONE"

        /**
         * The screen value picks the root screen ("cart") and where the parent router goes after a
         * result; sourceScreen is compared with StartFragment's name and sent to analytics.
         */
        fun newInstance(
            screen: String,
            showNavBar: Boolean,
            canSkip: Boolean,
            sourceScreen: String
        ) = LoginFlowFragment().apply {
            arguments = bundleOf(
                ARG_SCREEN to screen,
                ARG_SHOW_NAV_BAR to showNavBar,
                ARG_CAN_SKIP to canSkip,
                ARG_SOURCE_SCREEN to sourceScreen,
            )
        }
    }

    @Inject
    override lateinit var router: Router

    @Inject
    override lateinit var holder: NavigatorHolder

    /**
     * Stays null until injectDependencies runs, so getComponent throws a NullPointerException if
     * it is called before onCreate.
     */
    private var component: LoginInjector? = null

    @Inject
    lateinit var analyticsUtility: AnalyticsReporter

    override fun getComponent() = component!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so router, holder and analyticsUtility are set before
        // anything below uses them.
        injectDependencies()
        super.onCreate(savedInstanceState)
        // The root screen is set only on a fresh start; after recreation it is not set again, so
        // the flow keeps what it was showing.
        if (savedInstanceState == null) {

            // A missing argument gives "", which can't match a class name, so isLaunchScreen is
            // then false.
            val sourceScreen = requireArguments().getString(ARG_SOURCE_SCREEN, "")

            // For example, a sourceScreen of "start.StartFragment" gives true.
            val isLaunchScreen = StartFragment::class.java.canonicalName == sourceScreen

            // From the cart the flow opens the cart's own login screen.
            router.newRootScreen(
                screen = if (requireArguments().getString(ARG_SCREEN) == "cart") Screens.loginFromCart() else Screens.smsScreen(
                    showNavBar = requireArguments().getBoolean(ARG_SHOW_NAV_BAR, true),
                    isCanSkip = requireArguments().getBoolean(ARG_CAN_SKIP, false),
                    isLaunchScreen = isLaunchScreen,
                )
            )
        }

        // Registered on every onCreate, recreation included, with this fragment as lifecycle owner
        // so the listener lives only as long as it does.
        getFlowFragmentManager().setFragmentResultListener(SMS_REQUEST_KEY, this) { _, bundle ->

            println("setFragmentResultListener SmsFragment")

            // "delivery" replaces the parent's whole stack, while "main" and "banners" replace
            // only the parent's current screen; "cart", "" and any other value fall to the else
            // branch.
            when (requireArguments().getString(ARG_SCREEN, "")) {
                "delivery" -> getParentRouter().newRootScreen(
                    screen = Screens.deliveryScreen(),
                )
                "main" -> getParentRouter().replaceScreen(
                    screen = Screens.mainScreen(),
                )
                "banners" -> getParentRouter().replaceScreen(
                    screen = Screens.bannersScreen(),
                )
                else -> {
                    // The flow leaves first, so that a screen the parent opens for the result
                    // isn't the one that leaving takes away.
                    getParentRouter().exit()
                    // The bundle returns the screen argument under ARG_SCREEN and is posted to
                    // this fragment's parent fragment manager under REQUEST_KEY.
                    setFragmentResult(
                        REQUEST_KEY,
                        bundleOf(ARG_SCREEN to requireArguments().getString(ARG_SCREEN, ""))
                    )
                }
            }

            // Analytics runs after the navigation in every branch of the when.
            onSmsResultReceived(bundle)
        }
    }

    /**
     * Ignores all touch events and does not call the base handling.
     */
    override fun onTouchEvent(event: MotionEvent) {
        // no op
    }

    private fun onSmsResultReceived(smsFragmentResultBundle: Bundle) {
        // Defaults to true, so a bundle without the flag counts as skipped and nothing is
        // reported.
        val isSkipped =
            smsFragmentResultBundle.getBoolean(SMS_RESULT_IS_SKIPPED, true)

        if (isSkipped) {
            return
        }

        val screenSource =
            requireArguments().getString(ARG_SOURCE_SCREEN, "")

        val loginTypeString =
            smsFragmentResultBundle.getString(SMS_RESULT_LOGIN_TYPE)

        // An absent type stays null and maps to PHONE below; a string that isn't valid LoginType
        // JSON makes decodeFromString throw.
        val loginType = when (loginTypeString) {
            null -> null
            else -> Json.decodeFromString<LoginType>(loginTypeString)
        }

        // A missing phone is reported as "".
        val phone = smsFragmentResultBundle
            .getString(SMS_RESULT_PHONE, "")

        analyticsUtility.reportLoginSuccess(loginType.toAnalyticsLoginType(), screenSource, phone)
    }

    private fun injectDependencies() {
        // Builds the component from the app component, the layout resource as screen id and a
        // module holding this fragment, then injects this fragment's fields.
        component = LoginInjectorFactory.builder()
            .appComponent(appComponent)
            .screenId(getLayoutRes())
            .flowModule(LoginFlowModule(this))
            .build()
        component?.injectLoginFlow(this)
    }

    /**
     * Null and any LoginType the branches don't list, such as Other, map to PHONE.
     */
    fun LoginType?.toAnalyticsLoginType(): AnalyticsLoginType {
        return when (this) {
            is LoginType.Sms -> AnalyticsLoginType.SMS
            is LoginType.Whatsapp -> AnalyticsLoginType.WHATSAPP
            is LoginType.WhatsappSms -> AnalyticsLoginType.WHATSAPP_SMS
            is LoginType.Telegram -> AnalyticsLoginType.TELEGRAM
            is LoginType.Phone -> AnalyticsLoginType.PHONE
            else -> AnalyticsLoginType.PHONE
        }
    }
}
