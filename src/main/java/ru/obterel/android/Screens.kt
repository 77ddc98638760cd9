package ru.obterel.android

import android.os.Bundle
import com.github.terrakok.cicerone.androidx.FragmentScreen
import loginflow.LoginFlowFragment
import ru.obterel.android.MainActivity.NavigationAction
import start.StartFragment

/**
 * The Cicerone screens the app opens.
 */
object Screens {

    fun start() = FragmentScreen { StartFragment() }

    fun mainScreen(
        navigate: NavigationAction? = null,
        orderId: Int? = null,
        categoryId: Int? = null,
        productId: Int? = null,
        feedbackPush: Bundle? = null,
        isNewOrder: Boolean = false,
    ) = FragmentScreen {
        MainTabsFragment.newInstance(navigate, orderId, categoryId, productId, feedbackPush, isNewOrder)
    }

    fun login(screen: String, showNavBar: Boolean, canSkip: Boolean, sourceScreen: String) = FragmentScreen {
        LoginFlowFragment.newInstance(screen, showNavBar, canSkip, sourceScreen)
    }
}
