package ru.obterel.android

import android.app.NotificationManager
import android.content.Intent
import android.widget.EditText
import android.widget.RatingBar
import androidx.core.os.bundleOf
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkManager
import backend.BackendStandIn
import chat.ChatFragment
import loginflow.LoginFlowFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.obterel.android.feature.bonus.registration.RegistrationBonusFragment
import ru.obterel.android.feature.cart.delivery.CartDeliveryFragment
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.feature.feedback.FeedbackFragment
import ru.obterel.android.feature.order.current.OrderFragmentRemake
import ru.obterel.android.firebase.FireBaseMessagingService

/** Pushes: where each one leads on the started app, the notification a received one posts, the push token. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn().start()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun signedIn(phone: String) = launchApp().use { it.signInFromDrawer(backend, phone) }

    private fun service() = Robolectric.buildService(FireBaseMessagingService::class.java).create().get()

    @Test
    fun eachPushActionOpensItsPlace() {
        signedIn("79101112233")
        val orderId = backend.order(1001)
        val routes = listOf(
            pushIntent("show_order", bundleOf("ru.goulash.mesto1pizza.extra.NAVIGATION.ORDER_ID" to orderId)) to OrderFragmentRemake::class.java,
            pushIntent("show_chat") to ChatFragment::class.java,
            pushIntent("show_category", bundleOf("ru.goulash.mesto1pizza.extra.NAVIGATION.CATEGORY_ID" to 2)) to HomeFragment::class.java,
            pushIntent("show_push_feedback", bundleOf("ru.goulash.mesto1pizza.extra.NAVIGATION.FEEDBACK_PUSH" to bundleOf("ru.goulash.mesto1pizza.extra.FEEDBACK_PUSH.URL" to "about:blank"))) to FeedbackFragment::class.java,
            pushIntent("app_launch") to HomeFragment::class.java,
            pushIntent("no_such_action") to HomeFragment::class.java,
            pushIntent("show_cart") to CartDeliveryFragment::class.java,
            pushIntent("bonus_card") to RegistrationBonusFragment::class.java,
        )
        routes.forEach { (intent, place) ->
            ActivityScenario.launch<MainActivity>(intent).use { app ->
                app.waitFor(place.simpleName) { it.tab?.javaClass == place }
                if (place == CartDeliveryFragment::class.java || place == RegistrationBonusFragment::class.java) {
                    app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                    app.waitFor("the home under ${place.simpleName}") { it.tab is HomeFragment }
                }
            }
        }
    }

    @Test
    fun aScoreOrderPushRatesTheOrderAtTheStandIn() {
        signedIn("79102223344")
        val orderId = backend.order(2001)
        ActivityScenario.launch<MainActivity>(pushIntent("score_order", bundleOf("ru.goulash.mesto1pizza.extra.NAVIGATION.ORDER_ID" to orderId))).use { app ->
            fun MainActivity.rating() = screen!!.childFragmentManager.findFragmentByTag("RatingOrderRedesign")?.view
            app.waitFor("the rating") { it.rating() != null && it.tab is HomeFragment }
            app.onActivity {
                it.rating()!!.findViewById<RatingBar>(R.id.ratingBar)!!.rating = 4f
                it.rating()!!.findViewById<EditText>(R.id.etComment)!!.setText("Вкусно")
            }
            app.click("the rating's submit") { it.rating()?.findViewById(R.id.btnSubmit) }
            app.waitFor("the score at the stand-in") { backend.orders("79102223344").single()["score"] != null }
        }
        val score = backend.orders("79102223344").single().getAsJsonObject("score")
        assertEquals(4 to "Вкусно", score["value"].asInt to score["comment"].asString)
    }

    @Test
    fun aGuestsBonusCardPushOffersSignInFirst() {
        ActivityScenario.launch<MainActivity>(pushIntent("bonus_card")).use { app ->
            app.waitFor("the sign-in") { it.tab is LoginFlowFragment }
            app.signIn(backend, "79103334455")
            app.waitFor("the bonus card registration") { it.tab is RegistrationBonusFragment }
        }
    }

    @Test
    fun aReceivedPushPostsItsNotificationAndReportsReceipt() {
        val service = service()
        fun receive(vararg data: Pair<String, String>) =
            service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(bundleOf("from" to "sender", *data)))
        receive("action" to "show_category", "category_id" to "2", "message_id" to "m1", "user_id" to "1")
        receive("action" to "show_cart", "message_id" to "m2", "user_id" to "1")
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        val intents = notifications.map { shadowOf(it.contentIntent).savedIntent }
        assertEquals(
            listOf("show_category" to 2, "show_cart" to 0),
            intents.map { it.getStringExtra("ru.goulash.mesto1pizza.extra.NAVIGATION.ACTION") to it.getIntExtra("ru.goulash.mesto1pizza.extra.NAVIGATION.CATEGORY_ID", 0) }.sortedBy { it.second }.reversed(),
        )
        ActivityScenario.launch<MainActivity>(intents.first { it.hasExtra("ru.goulash.mesto1pizza.extra.NAVIGATION.CATEGORY_ID") }).use { app ->
            app.waitFor("the category's home") { it.tab is HomeFragment }
        }
        val deadline = System.currentTimeMillis() + 5000
        while (backend.requests().count { it == "POST user/pushReceived" } < 2 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(2, backend.requests().count { it == "POST user/pushReceived" })
    }

    @Test
    fun aNewPushTokenIsSentForTheSignedInUser() {
        signedIn("79104445566")
        service().onNewToken("token-2")
        val deadline = System.currentTimeMillis() + 5000
        while (backend.pushToken("79104445566") != "token-2" && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals("token-2", backend.pushToken("79104445566"))
    }

    @Test
    fun theStartSchedulesTheTokenSyncWorker() {
        launchApp().use { app -> app.waitFor("the start") { it.shown<android.view.View>(R.id.btnLogin) != null } }
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("ru.obterel.android.push.SEND_TOKEN").get()
        assertTrue(work.single().tags.contains(SendPushTokenWorker::class.java.name))
    }
}
