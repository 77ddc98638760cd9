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

    fun selectAddress(canBack: Boolean, cityFragmentWasShown: Boolean, preselectedOrderType: model.Delivery.DeliveryType?) =
        FragmentScreen {
            ru.obterel.android.feature.address.screen.map.SelectAddressOnMapFragment
                .newInstance(canBack, cityFragmentWasShown, preselectedOrderType, false)
        }

    fun orderDetails(orderId: Int) = FragmentScreen {
        ru.obterel.android.feature.order.current.OrderFragmentRemake.newInstance(orderId, false)
    }

    fun stories(pageId: Int, pageIds: IntArray) = FragmentScreen { stories.StoriesFragment.newInstance(pageId, pageIds) }
}
