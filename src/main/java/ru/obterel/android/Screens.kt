package ru.obterel.android

import android.os.Bundle
import checkout.CartContainerFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import loginflow.LoginFlowFragment
import ru.obterel.android.MainActivity.NavigationAction
import ru.obterel.android.feature.cart.delivery.CartDeliveryFragment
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

    fun cart() = FragmentScreen { CartDeliveryFragment() }

    /** The catalog is the main tabs' first screen. */
    fun catalog() = mainScreen()

    fun checkout() = FragmentScreen { CartContainerFragment() }
}
