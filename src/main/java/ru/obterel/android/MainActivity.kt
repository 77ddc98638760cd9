package ru.obterel.android

import android.content.Intent
import android.os.Bundle
import ru.obterel.android.view.base.BaseActivity

/**
 * The launcher activity. Opens the start screen, or, when started from a push notification, the
 * main screen at the place the push points to.
 */
class MainActivity : BaseActivity() {

    /**
     * What a push asks to open. [value] is the push's `action`; [actionName] is what MainTabsFragment
     * keeps in its arguments.
     */
    enum class NavigationAction(val value: String) {
        SHOW_ORDER("show_order"),
        SHOW_CHAT("show_chat"),
        SHOW_CATEGORY("show_category"),
        SHOW_PRODUCT("show_product"),
        SHOW_CART("show_cart"),
        BONUS_CARD("bonus_card"),
        SHOW_PUSH_FEEDBACK("show_push_feedback"),
        APP_LAUNCH("app_launch"),
        SCORE_ORDER("score_order");

        val actionName: String
            get() = name

        companion object {
            fun fromValue(value: String?): NavigationAction? = values().firstOrNull { it.value == value }

            fun fromAction(action: String?): NavigationAction? = values().firstOrNull { it.actionName == action }
        }
    }

    /** Where another screen sends the user on the main screen. */
    enum class Destination(val action: NavigationAction) {
        SHOW_ORDER(NavigationAction.SHOW_ORDER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            router.newRootScreen(mainScreenFromPush(intent) ?: Screens.start())
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        mainScreenFromPush(intent)?.let { router.newRootScreen(it) }
    }

    /** The main screen for a push intent's extras, or null when the intent didn't come from a push. */
    private fun mainScreenFromPush(intent: Intent?) =
        intent?.getStringExtra(EXTRA_ACTION)?.let { value ->
            Screens.mainScreen(
                navigate = NavigationAction.fromValue(value),
                orderId = intent.intExtra(EXTRA_ORDER_ID),
                categoryId = intent.intExtra(EXTRA_CATEGORY_ID),
                productId = intent.intExtra(EXTRA_PRODUCT_ID),
                feedbackPush = intent.getBundleExtra(EXTRA_FEEDBACK_PUSH),
                isNewOrder = intent.getBooleanExtra(EXTRA_IS_NEW_ORDER, false),
            )
        }

    private fun Intent.intExtra(key: String): Int? = if (hasExtra(key)) getIntExtra(key, 0) else null

    private companion object {
        const val EXTRA_ACTION = "ru.goulash.mesto1pizza.extra.NAVIGATION.ACTION"
        const val EXTRA_ORDER_ID = "ru.goulash.mesto1pizza.extra.NAVIGATION.ORDER_ID"
        const val EXTRA_CATEGORY_ID = "ru.goulash.mesto1pizza.extra.NAVIGATION.CATEGORY_ID"
        const val EXTRA_PRODUCT_ID = "ru.goulash.mesto1pizza.extra.NAVIGATION.PRODUCT_ID"
        const val EXTRA_FEEDBACK_PUSH = "ru.goulash.mesto1pizza.extra.NAVIGATION.FEEDBACK_PUSH"
        const val EXTRA_IS_NEW_ORDER = "ru.goulash.mesto1pizza.extra.NAVIGATION_IS_NEW_ORDER"
    }
}
