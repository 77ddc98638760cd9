package ru.obterel.android

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStandIn
import loginflow.LoginFlowFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.obterel.android.feature.address.SelectDeliveryFlowFragment
import ru.obterel.android.feature.cart.delivery.CartDeliveryFragment
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.feature.catalog.stories.BannerPagerFragment
import ru.obterel.android.feature.login.LoginFromCartFragment
import ru.obterel.android.feature.login.sms.SmsFragment
import ru.obterel.android.feature.user_year_review.flow.UserBrivoNoFragment
import stories.StoriesFragment

/** Sign-in by phone, the routes after it, back on the main tabs, the year review and the analytics that go with them. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn().start()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun MainActivity.headerPhone(): String = findViewById<TextView>(R.id.tvName)?.text.toString()

    @Test
    fun signInFromTheStartScreenOpensTheMainTabs() {
        launchApp().use { app ->
            app.click(R.id.btnLogin)
            app.signIn(backend, "79001234567")
            app.waitFor("the signed-in home") { it.tab is HomeFragment && it.headerPhone() == "+7 (900) 123-45-67" }
            assertTrue(backend.requests().contains("POST user/login"))
        }
    }

    @Test
    fun signInFromTheDrawerReturnsToTheHome() {
        launchApp().use { app ->
            app.signInFromDrawer(backend, "79002223344")
            app.waitFor("the signed-in header") { it.headerPhone() == "+7 (900) 222-33-44" }
            app.onActivity { assertEquals(View.GONE, it.findViewById<View>(R.id.layoutProfileInfoNoLogin)!!.visibility) }
        }
    }

    @Test
    fun signInFromTheCartOpensTheCart() {
        // The cart's sign-in, as a guest's cart push reaches it (MainTabsFragment.openCart)
        ActivityScenario.launch<MainActivity>(pushIntent("show_cart")).use { app ->
            app.waitFor("the cart's sign-in") { (it.tab as? LoginFlowFragment)?.getFlowFragmentManager()?.fragments?.singleOrNull()?.javaClass == LoginFromCartFragment::class.java }
            app.onActivity { assertNull("a guest can't skip the cart's sign-in", it.shown(R.id.btnSkip)) }
            app.signIn(backend, "79003334455")
            app.waitFor("the cart") { it.tab is CartDeliveryFragment }
        }
    }

    @Test
    fun skippingTheSignInOpensTheMainTabsAsAGuest() {
        launchApp().use { app ->
            app.click(R.id.btnLogin)
            app.waitFor("the phone screen") { it.screen is LoginFlowFragment && it.shown<View>(R.id.etPhone) != null }
            app.click(R.id.btnSkip)
            app.waitFor("the home") { it.tab is HomeFragment }
            assertNull(token())
            assertFalse(backend.requests().contains("POST user/login"))
        }
    }

    @Test
    fun aWrongCodeIsRefusedWithTheServersMessage() {
        launchApp().use { app ->
            app.click(R.id.btnLogin)
            app.type(R.id.etPhone, "79001112233")
            app.click(R.id.btnGetCode)
            app.waitFor("the code field") { backend.smsCode("79001112233") != null && it.shown<View>(R.id.etCode) != null }
            app.type(R.id.etCode, "0000")
            app.click(R.id.btnLogin)
            app.waitFor("the server's message") { ShadowToast.getTextOfLatestToast() == "Неверный код" }
            app.onActivity { assertTrue(it.screen is LoginFlowFragment) }
            assertNull(token())
        }
    }

    @Test
    fun theFlowRoutesToTheBannersAndTheDelivery() {
        launchApp().use { app ->
            // No screen asks the flow for these routes: the test opens it as their caller would
            app.onActivity { it.router.navigateTo(Screens.login("banners", false, false, "")) }
            app.signIn(backend, "79004445566")
            app.waitFor("the banners") { it.screen is BannerPagerFragment && it.shown<ViewPager2>(R.id.viewPager)?.adapter?.itemCount == 3 }
            app.onActivity { it.shown<ViewPager2>(R.id.viewPager)!!.currentItem = 1 }
            app.waitFor("the first server banner") {
                it.screen!!.childFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById<TextView>(R.id.tvTitle)?.text == "Суп дня"
            }
            app.onActivity { it.router.navigateTo(Screens.login("delivery", false, false, "")) }
            app.signIn(backend, "79004445566")
            app.waitFor("the delivery") { it.screen is SelectDeliveryFlowFragment }
        }
    }

    @Test
    fun backOnTheHomeLeavesTheApp() {
        launchApp().use { app ->
            app.click(R.id.btnLogin)
            app.signIn(backend, "79005554433")
            app.waitFor("the home") { it.tab is HomeFragment }
            app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            app.waitFor("the app to close") { it.isFinishing }
        }
    }

    @Test
    fun theYearReviewStoryShowsTheFiguresOfTheUsersOrders() {
        launchApp().use { app -> app.signInFromDrawer(backend, "79006667788") }
        backend.order(1001, 3001)
        backend.order(2001)
        launchApp().use { app ->
            app.click("the year-review story") { (it.tab as? HomeFragment)?.view?.findViewById<RecyclerView>(R.id.rvStories)?.findViewHolderForAdapterPosition(0)?.itemView }
            app.waitFor("the year review's pages") {
                it.screen is StoriesFragment && it.screen!!.childFragmentManager.fragments.any { page -> page is UserBrivoNoFragment } &&
                    it.shown<ViewPager2>(R.id.viewPager)?.adapter?.itemCount == 4
            }
            app.onActivity { it.shown<ViewPager2>(R.id.viewPager)!!.currentItem = 3 }
            app.waitFor("the reward") { it.shown<TextView>(R.id.tvPromocode)?.text == "СПАСИБО" }
        }
    }

    @Test
    fun screensAndTheSignInReachAppMetrica() {
        val metrica = MetricaReports()
        launchApp().use { app ->
            app.click(R.id.btnLogin)
            app.signIn(backend, "79007776655")
            app.waitFor("the home") { it.tab is HomeFragment }
            app.waitFor("the reports") { metrica.of("login_success").isNotEmpty() && metrica.of("show_screen").size >= 4 }
        }
        assertEquals(
            listOf("Вход в приложение" to "", "Логин" to "Вход в приложение", "Профиль" to "Логин", "Каталог" to "Профиль"),
            metrica.of("show_screen").take(4).map { it.getString("screen_name") to it.optString("source_screen_name") },
        )
        assertTrue(metrica.of("source_screen_time").first().has("Вход в приложение"))
        val login = metrica.of("login_success").single()
        assertEquals("SMS" to "Вход в приложение", login.getString("authorization_registration") to login.getString("source_screen_name"))
    }
}
