package ru.obterel.android

import android.app.NotificationManager
import android.content.Intent
import android.widget.EditText
import android.widget.RatingBar
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import chat.ChatFragment
import loginflow.LoginFlowFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import ru.obterel.android.feature.order.rating.RatingOrderRedesignFragment
import ru.obterel.android.firebase.FireBaseMessagingService
import start.StartFragment

/** Pushes: where each one leads on the started app, the notification a received one posts, the push token. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    /**
     * The extra key under which push intents carry an order id. The show_order and score_order
     * pushes use it.
     */
    private val orderId = "ru.goulash.mesto1pizza.extra.NAVIGATION.ORDER_ID"

    /**
     * Each call builds a new service instance with its onCreate already run.
     */
    private fun service() = Robolectric.buildService(FireBaseMessagingService::class.java).create().get()

    @Test
    fun eachPushActionOpensItsPlace() {
        AppDriver().use { app ->
            val order = app.order("79101112233", 1001)
            app.tapCounter(app.signInToHome("79101112233"), "Борщ", add = true)
            app.waitFor("a borsch in the cart") { app.cartLines().isNotEmpty() }
            // The app's cart has it too: the cart that the push opens shows that first, and leaves if it is empty
            app.waitForAppCartLines()
            // The feedback push's extra is itself a bundle holding the page URL.
            val feedback = bundleOf("ru.goulash.mesto1pizza.extra.FEEDBACK_PUSH.URL" to "about:blank")
            // Pairs each action with the tab it must open. app_launch and an unknown action both
            // end on the home. The pairs run in order on one app, so each relaunch starts from
            // wherever the previous one left off.
            listOf(
                pushIntent("show_order", bundleOf(orderId to order)) to OrderFragmentRemake::class.java,
                pushIntent("show_chat") to ChatFragment::class.java,
                pushIntent("show_category", bundleOf("ru.goulash.mesto1pizza.extra.NAVIGATION.CATEGORY_ID" to 2)) to HomeFragment::class.java,
                pushIntent("show_push_feedback", bundleOf("ru.goulash.mesto1pizza.extra.NAVIGATION.FEEDBACK_PUSH" to feedback)) to FeedbackFragment::class.java,
                pushIntent("app_launch") to HomeFragment::class.java,
                pushIntent("no_such_action") to HomeFragment::class.java,
                pushIntent("show_cart") to CartDeliveryFragment::class.java,
                pushIntent("bonus_card") to RegistrationBonusFragment::class.java,
            ).forEach { (intent, place) ->
                app.relaunch(intent)
                // Compares the exact class, so a subclass of the expected fragment would not
                // match.
                app.waitFor(place.simpleName) { it.tab?.javaClass == place }
                // The cart and the bonus registration are left with back, which must return to the
                // home before the next push is sent.
                if (place == CartDeliveryFragment::class.java || place == RegistrationBonusFragment::class.java) {
                    app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                    app.waitFor<Boolean>("the home under ${place.simpleName}") { it.tab is HomeFragment }
                }
            }
        }
    }

    @Test
    fun aScoreOrderPushRatesTheOrderAtTheStandIn() {
        AppDriver().use { app ->
            val order = app.order("79102223344", 2001)
            app.signInToHome("79102223344")
            // The score_order push carries the order id under the same extra key as show_order.
            app.relaunch(pushIntent("score_order", bundleOf(orderId to order)))
            val rating = app.waitForFragment<RatingOrderRedesignFragment>()
            // The rating opens on top of the home, so the tab under it is still the home.
            app.waitFor("the home under the rating") { it.tab is HomeFragment }
            app.onActivity {
                rating.requireView().findViewById<RatingBar>(R.id.ratingBar)!!.rating = 4f
                rating.requireView().findViewById<EditText>(R.id.etComment)!!.setText("Вкусно")
            }
            app.click(R.id.btnSubmit, rating)
            val score = app.waitFor("the score at the stand-in") { app.backend.orders("79102223344").single().getAsJsonObject("score") }
            assertEquals(4 to "Вкусно", score["value"].asInt to score["comment"].asString)
        }
    }

    @Test
    fun aGuestsBonusCardPushOffersSignInFirst() {
        AppDriver().use { app ->
            app.relaunch(pushIntent("bonus_card"))
            app.waitFor("the sign-in") { it.tab is LoginFlowFragment }
            // After sign-in the flow goes on to the bonus card registration.
            app.signIn("79103334455")
            app.waitFor("the bonus card registration") { it.tab is RegistrationBonusFragment }
        }
    }

    @Test
    fun aReceivedPushPostsItsNotificationAndReportsReceipt() {
        AppDriver().use { app ->
            val service = service()
            fun receive(vararg data: Pair<String, String>) =
                service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(bundleOf("from" to "sender", *data)))
            // Two pushes with different message ids: one with a category and one without.
            receive("action" to "show_category", "category_id" to "2", "message_id" to "m1", "user_id" to "1")
            receive("action" to "show_cart", "message_id" to "m2", "user_id" to "1")
            val manager = ApplicationProvider.getApplicationContext<ObterelApplication>().getSystemService(NotificationManager::class.java)
            // Unwraps the pending intent behind each posted notification into the intent it would
            // start.
            val intents = shadowOf(manager).allNotifications.map { shadowOf(it.contentIntent).savedIntent }
            // The category arrives as the string "2" and must come out as the int extra 2. The
            // cart push has no category, so getIntExtra gives the default 0. Comparing sets
            // ignores the order of the notifications.
            assertEquals(
                setOf("show_category" to 2, "show_cart" to 0),
                intents.map { it.getStringExtra("ru.goulash.mesto1pizza.extra.NAVIGATION.ACTION") to it.getIntExtra("ru.goulash.mesto1pizza.extra.NAVIGATION.CATEGORY_ID", 0) }.toSet(),
            )
            // Only the category push's intent has the category extra.
            app.relaunch(intents.first { it.hasExtra("ru.goulash.mesto1pizza.extra.NAVIGATION.CATEGORY_ID") })
            app.waitFor("the category's home") { it.tab is HomeFragment }
            // One receipt request per received push, so exactly two.
            app.waitFor("both receipts") { app.backend.requests().count { it == "POST user/pushReceived" } == 2 }
        }
    }

    @Test
    fun aNewPushTokenIsSentForTheSignedInUser() {
        AppDriver().use { app ->
            app.signInToHome("79104445566")
            val service = service()
            // Calls onNewToken directly, as a token refresh would.
            service.onNewToken("token-2")
            app.waitFor("the new token at the stand-in") { app.backend.pushToken("79104445566") == "token-2" }
            // Another token later is sent as well
            service.onNewToken("token-3")
            app.waitFor("the next token at the stand-in") { app.backend.pushToken("79104445566") == "token-3" }
        }
    }

    @Test
    fun theStartSchedulesTheTokenSyncWorker() {
        AppDriver().use { app ->
            app.waitForFragment<StartFragment>()
            // get() blocks until the work-info future completes.
            val work = WorkManager.getInstance(ApplicationProvider.getApplicationContext()).getWorkInfosForUniqueWork("ru.obterel.android.push.SEND_TOKEN").get()
            // The unique work must have exactly one entry. WorkManager tags each request with its
            // worker's class name, which is what this checks.
            assertTrue(work.single().tags.contains(SendPushTokenWorker::class.java.name))
        }
    }
}
