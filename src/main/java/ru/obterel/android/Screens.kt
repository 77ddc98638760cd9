/*
 * Builds each screen as a Cicerone FragmentScreen whose lambda makes the fragment only when the
 * router opens that screen, so every navigation gets a new fragment with the captured arguments.
 * Several entries reuse others: catalog is home with no category or product, orderDetails is
 * orders with an id, and mainFlow is login at the root. Navigator and SelectDeliveryFlowFragment
 * reach screens through these builders.
 */
package ru.obterel.android

import android.os.Bundle
import checkout.CartContainerFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import chat.ChatFragment
import loginflow.LoginFlowFragment
import feature.referral.ReferralSystemFragment
import model.User
import ru.obterel.android.feature.bonus.details.BonusDetailsFragment
import ru.obterel.android.feature.bonus.registration.RegistrationBonusFragment
import ru.obterel.android.feature.burger.address.SavedAddressesRedesignFragment
import ru.obterel.android.feature.burger.cards.SavedCardsFragment
import ru.obterel.android.feature.burger.delivery.DeliveryConditionsFragment
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.feature.feedback.FeedbackFragment
import ru.obterel.android.MainActivity.NavigationAction
import ru.obterel.android.feature.cart.delivery.CartDeliveryFragment
import ru.obterel.android.feature.login.LoginFromCartFragment
import ru.obterel.android.feature.login.sms.SmsFragment
import ru.obterel.android.feature.order.current.OrderFragmentRemake
import ru.obterel.android.feature.profile.EditProfileFlowFragment
import start.StartFragment

/**
 * The Cicerone screens the app opens.
 */
object Screens {

    fun start() = FragmentScreen { StartFragment() }

    /**
     * Every argument is optional and goes to MainTabsFragment.newInstance in the same order.
     * Navigator sets only navigate, orderId and isNewOrder, so category, product and feedback push
     * stay null.
     */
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

    fun smsScreen(showNavBar: Boolean, isCanSkip: Boolean, isLaunchScreen: Boolean) = FragmentScreen {
        SmsFragment.newInstance(showNavBar, isCanSkip, isLaunchScreen)
    }

    fun loginFromCart() = FragmentScreen { LoginFromCartFragment() }

    /** The login flow at the root, as after leaving the profile. */
    fun mainFlow(screen: String, showNavBar: Boolean, canSkip: Boolean) = login(screen, showNavBar, canSkip, "")

    fun chat() = FragmentScreen { ChatFragment() }

    /**
     * Both arguments have defaults, so orders() opens the list with no order picked and isNewOrder
     * false.
     */
    fun orders(orderId: Int? = null, isNewOrder: Boolean = false) = FragmentScreen {
        OrderFragmentRemake.newInstance(orderId, isNewOrder)
    }

    /**
     * Same fragment as orders, with only orderId set and isNewOrder left false.
     */
    fun orderDetails(orderId: Int) = orders(orderId)

    fun profile() = FragmentScreen { EditProfileFlowFragment() }

    /**
     * The map screen; the last newInstance argument is always false from here. Navigator passes
     * the cart's delivery type, while SelectDeliveryFlowFragment passes null for
     * preselectedOrderType.
     */
    fun selectAddress(canBack: Boolean, cityFragmentWasShown: Boolean, preselectedOrderType: model.Delivery.DeliveryType?) =
        FragmentScreen {
            ru.obterel.android.feature.address.screen.map.SelectAddressOnMapFragment
                .newInstance(canBack, cityFragmentWasShown, preselectedOrderType, false)
        }

    fun stories(pageId: Int, pageIds: IntArray) = FragmentScreen { stories.StoriesFragment.newInstance(pageId, pageIds) }

    fun cart() = FragmentScreen { CartDeliveryFragment() }

    /**
     * There is no separate catalog fragment: this is home with categoryId and productId both null.
     */
    fun catalog() = home()

    fun checkout() = FragmentScreen { CartContainerFragment() }

    fun home(categoryId: Int? = null, productId: Int? = null) = FragmentScreen { HomeFragment.newInstance(categoryId, productId) }

    fun deliveryConditions() = FragmentScreen { DeliveryConditionsFragment() }

    /**
     * isNewCard defaults to false, for opening an existing card.
     */
    fun bonusCard(isNewCard: Boolean = false) = FragmentScreen { BonusDetailsFragment.newInstance(isNewCard) }

    fun bonusRegistration() = FragmentScreen { RegistrationBonusFragment() }

    fun addresses() = FragmentScreen { SavedAddressesRedesignFragment() }

    fun payCards() = FragmentScreen { SavedCardsFragment() }

    fun referralSystem(referral: User.ReferralSystem) = FragmentScreen { ReferralSystemFragment.newInstance(referral) }

    fun feedback(url: String) = FragmentScreen { FeedbackFragment.newInstance(url) }

    /**
     * SelectDeliveryFlowFragment, which on a fresh start makes the map and the city list above it
     * a new root chain.
     */
    fun deliveryScreen() = FragmentScreen { ru.obterel.android.feature.address.SelectDeliveryFlowFragment() }

    fun bannersScreen() = FragmentScreen { ru.obterel.android.feature.catalog.stories.BannerPagerFragment() }

    fun departments() = FragmentScreen { ru.obterel.android.feature.burger.departments.DepartmentsParentFragment() }
}
