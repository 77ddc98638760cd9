package ru.obterel.android

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import loginflow.LoginFlowFragment
import money.MoneyFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import start.StartFragment

/** Sign-in by phone, where the flow goes on to, back on the main tabs, the year review, and the analytics of it. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    /**
     * The header shows the phone formatted, so callers pass the formatted form: 79001234567 signs
     * in and "+7 (900) 123-45-67" is awaited.
     */
    private fun AppDriver.waitForHeader(phone: String) =
        waitFor("the header with $phone") { it.findViewById<TextView>(R.id.tvName)?.text?.toString() == phone }

    /** The text [id] of the pager's page [position], once the pager has made it. */
    private fun AppDriver.pageText(pager: androidx.fragment.app.Fragment, position: Int, id: Int): String {
        // Setting currentItem makes the pager create that page if it does not exist yet.
        onActivity { pager.requireView().findViewById<ViewPager2>(R.id.viewPager)!!.currentItem = position }
        // FragmentStateAdapter tags a page's fragment "f" plus its item id, which equals the
        // position unless the adapter overrides getItemId. Each ?. step gives null while the
        // fragment, its view or the text view is missing.
        return waitFor("page $position") { pager.childFragmentManager.findFragmentByTag("f$position")?.view?.findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun signInFromTheStartScreenOpensTheMainTabs() {
        AppDriver().use { app ->
            app.signInToHome("79001234567")
            app.waitForHeader("+7 (900) 123-45-67")
            // Requests are recorded as method-and-path strings, so this matches the exact login
            // entry.
            assertTrue(app.backend.requests().contains("POST user/login"))
        }
    }

    @Test
    fun signInFromTheDrawerReturnsToTheHome() {
        AppDriver().use { app ->
            app.click(R.id.btnMenu, app.skipToHome())
            // Only the sign-in button inside the drawer's signed-out block is clicked.
            app.waitFor("the drawer's sign-in") { it.findViewById<View>(R.id.layoutProfileInfoNoLogin)?.findViewById<View>(R.id.btnLogin) }.performClick()
            app.signIn("79002223344")
            // The token check keeps the wait going until credentials are stored, not just until
            // the home tab shows.
            app.waitFor("the home") { it.tab is HomeFragment && app.token() != null }
            app.waitForHeader("+7 (900) 222-33-44")
            // Once signed in, the drawer's signed-out block is hidden.
            assertEquals(View.GONE, app.onActivity { it.findViewById<View>(R.id.layoutProfileInfoNoLogin)!!.visibility })
        }
    }

    @Test
    fun signInFromTheCartOpensTheCart() {
        AppDriver().use { app ->
            val home = app.skipToHome()
            app.tapCounter(home, "Борщ", add = true)
            app.click(R.id.btnToCart, home)
            val login = app.waitForFragment<LoginFromCartFragment>()
            assertEquals(LoginFromCartFragment::class.java, login.javaClass)
            // isShown is false if the skip button or any of its parents is not visible.
            assertFalse("a guest can't skip the cart's sign-in", login.requireView().findViewById<View>(R.id.btnSkip)!!.isShown)
            app.signIn("79003334455")
            // After sign-in the flow goes on to the cart's delivery step rather than back to the
            // home.
            app.waitForFragment<CartDeliveryFragment>()
        }
    }

    @Test
    fun skippingTheSignInOpensTheMainTabsAsAGuest() {
        AppDriver().use { app ->
            app.click(R.id.btnLogin, app.waitForFragment<StartFragment>())
            app.click(R.id.btnSkip, app.waitForFragment<SmsFragment>())
            app.waitFor("the home") { it.tab is HomeFragment }
            assertNull(app.token())
            assertFalse(app.backend.requests().contains("POST user/login"))
        }
    }

    @Test
    fun aWrongCodeIsRefusedWithTheServersMessage() {
        AppDriver().use { app ->
            app.click(R.id.btnLogin, app.waitForFragment<StartFragment>())
            val screen = app.waitForFragment<SmsFragment>()
            (app.view(R.id.etPhone, screen) as EditText).setText("79001112233")
            app.click(R.id.btnGetCode, screen)
            val code = app.waitFor("the SMS code") { app.backend.smsCode("79001112233") }
            (app.view(R.id.etCode, screen) as EditText).setText(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
            app.click(R.id.btnLogin, screen)
            app.waitFor("the server's message") { ShadowToast.getTextOfLatestToast() == "Неверный код" }
            // After the refusal the user stays in the login flow.
            assertTrue(app.onActivity { it.screen } is LoginFlowFragment)
            assertNull(app.token())
        }
    }

    @Test
    fun theFlowRoutesToTheBannersAndTheDelivery() {
        AppDriver().use { app ->
            // No screen asks the flow for these two routes: the test opens it as their caller would
            app.onActivity { it.router.navigateTo(Screens.login("banners", false, false, "")) }
            // Signing in while the flow is open on the "banners" route leads to the banner pager.
            app.signIn("79004445566")
            val banners = app.waitForFragment<BannerPagerFragment>()
            app.waitFor("the review and two banners") { banners.view?.findViewById<ViewPager2>(R.id.viewPager)?.adapter?.itemCount == 3 }
            // Tag f0 is the first page, so the year review comes before the banners.
            app.waitFor("the year review first") { banners.childFragmentManager.findFragmentByTag("f0") is UserBrivoNoFragment }
            assertEquals("Суп дня", app.pageText(banners, 1, R.id.tvTitle))
            app.onActivity { it.router.navigateTo(Screens.login("delivery", false, false, "")) }
            // The same phone signs in again, this time on the "delivery" route, which ends in the
            // delivery-selection flow.
            app.signIn("79004445566")
            app.waitFor("the delivery") { it.screen is SelectDeliveryFlowFragment }
        }
    }

    @Test
    fun backOnTheHomeLeavesTheApp() {
        AppDriver().use { app ->
            app.signInToHome("79005554433")
            // The activity is returned out of onActivity, so its state can be checked after the
            // looper has idled.
            val activity = app.onActivity { it.onBackPressedDispatcher.onBackPressed(); it }
            app.idle()
            // Back on the home finishes the activity instead of going to another screen.
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun theYearReviewStoryShowsTheFiguresOfTheUsersOrders() {
        AppDriver().use { app ->
            app.order("79006667788", 1001, 3001, promoCode = "ОБЕД10")
            app.order("79006667788", 1002)
            val home = app.signInToHome("79006667788")
            // The year-review story is the first item in the stories row.
            app.waitFor("the year-review story") { home.view?.findViewById<RecyclerView>(R.id.rvStories)?.findViewHolderForAdapterPosition(0)?.itemView }.performClick()
            val review = app.waitForFragment<UserBrivoNoFragment>()
            // Four pages: the opening page, then the three figure pages checked below.
            app.waitFor("four pages") { review.view?.findViewById<ViewPager2>(R.id.viewPager)?.adapter?.itemCount == 4 }
            assertEquals("1", app.pageText(review, 1, R.id.tvCount))
            // The expectation is formatted with MoneyFormatter, so it follows the app's own
            // formatting of 58.
            assertEquals(MoneyFormatter.format(58), app.pageText(review, 2, R.id.tvSavedMoney))
            // The promo page shows the code entered with the first order, in upper case.
            assertEquals("СПАСИБО", app.pageText(review, 3, R.id.tvPromocode))
        }
    }

    @Test
    fun screensAndTheSignInReachAppMetrica() {
        val metrica = MetricaReports()
        // The client may still hold reports of an earlier app in this JVM: this run's screens follow one another
        val screens = listOf("Вход в приложение" to "", "Логин" to "Вход в приложение", "Профиль" to "Логин", "Каталог" to "Профиль")
        // Pairs each shown screen with the screen it came from. optString gives "" when the source
        // key is absent, which matches the first screen's empty source.
        fun shown() = metrica.of("show_screen").map { it.getString("screen_name") to it.optString("source_screen_name") }
        AppDriver().use { app ->
            app.signInToHome("79007776655")
            // windowed(4) slides over each run of four consecutive reports, so the four screens
            // must appear one after another, though earlier reports may come before them.
            app.waitFor("the reports") { metrica.of("login_success").isNotEmpty() && screens in shown().windowed(4) }
        }
        // The time-on-screen report carries the start screen's name as a key.
        assertTrue(metrica.of("source_screen_time").any { it.has("Вход в приложение") })
        val login = metrica.of("login_success").last()
        // The last login report gives the method and the screen the sign-in began from.
        assertEquals("SMS" to "Вход в приложение", login.getString("authorization_registration") to login.getString("source_screen_name"))
    }
}
