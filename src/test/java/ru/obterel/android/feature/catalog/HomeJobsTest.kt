/*
 * Drives the home screen of the main tabs through AppDriver against the backend: the catalog list,
 * the product card and its modifiers, search and its history, sorting, stories, the current order
 * with its rating, and the header's delivery info. Each test reaches the HomeFragment with
 * skipToHome as a guest or with signInToHome. It then acts on views while waiting on the app's
 * state, the cart lines and the backend's request log. Some steps call the app's APIs or the
 * backend directly to set up what the screen should then show.
 */
package ru.obterel.android.feature.catalog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import app.modal.CheckAddressModal
import app.modal.DeliveryTimeModal
import model.Delivery
import model.StopListStrategy
import ru.obterel.android.feature.catalog.screens.home.dialog.sort.SortCatalogDialog
import search.SearchDialog
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import catalog.CatalogContent
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.obterel.android.AppDriver
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.feature.catalog.screens.item.CartItemDialog
import ru.obterel.android.feature.catalog.screens.item.dialog.tags.TagsDialog
import ru.obterel.android.feature.order.rating.RatingOrderRedesignFragment
import ru.obterel.android.row
import search.SearchFragment
import stories.StoryPageFragment

/** The main tabs' home against the stand-in: the menu, the product card, search and the rest, the header. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    private val application get() = ApplicationProvider.getApplicationContext<ObterelApplication>()

    /**
     * The catalog adapter's list mixes kinds of content; only the product items are kept.
     */
    private fun HomeFragment.items() = catalogAdapter.currentList.filterIsInstance<CatalogContent.CatalogItem>()

    @Test
    fun catalogShowsTheMenusCardsAndPlusAddsOrOpensTheCard() {
        AppDriver().use { app ->
            val home = app.skipToHome()
            // The promotion and the product that can't be made now are not offered
            assertEquals(listOf("Гуляш-суп", "Борщ", "Гуляш с картофелем", "Морс клюквенный"), home.items().map { it.title })
            val borsch = home.items().single { it.id == 1002 }
            // Checks the borsch's weight text, rating, discounted price and discount badge in one
            // comparison.
            assertEquals(listOf("300 г", 4.6f, 390f, true), listOf(borsch.countAndWeight, borsch.rating, borsch.discountPrice, borsch.showDiscountBadge))
            // The soup has modifiers and the borsch has none, and that decides below whether the
            // plus opens the card or adds a line.
            assertEquals(listOf(true, false), home.items().take(2).map { it.hasModifiers })

            app.tapCounter(home, "Гуляш-суп", add = true)
            // The soup's plus opens its card instead of adding; the card is closed unused.
            app.waitFor("the soup's card") { app.fragment<CartItemDialog>() }.dismiss()
            app.tapCounter(home, "Борщ", add = true)
            // The borsch's plus adds one line of product 1002 with quantity 1.
            app.waitFor("a borsch added") { app.cartLines() == listOf(1002 to 1.0) }
        }
    }

    @Test
    fun productCardTakesOneBreadOfAGroupPricesItAndAddsTheLineOnce() {
        AppDriver().use { app ->
            val home = app.skipToHome()
            // The card is opened twice. The backend merges an add of the same product with the
            // same modifiers into one position, so the second add takes that line's quantity to
            // 2.0 instead of adding a second line.
            repeat(2) { round ->
                // Past the card's guard against a double tap
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                app.tapCounter(home, "Гуляш-суп", add = true)
                val card = app.waitForFragment<CartItemDialog>()
                // Each bread is a CheckBox tagged with its modifier id.
                val bread = { id: Int -> app.waitFor("bread $id") { card.view?.findViewWithTag<CheckBox>(id) } }
                bread(111).performClick()
                bread(112).performClick()
                // One bread of the group: the white one replaced the rye one, and is priced in
                app.waitFor("one bread") { !bread(111).isChecked && bread(112).isChecked && app.text(R.id.price, card).contains("420") }
                if (round == 0) {
                    // The tags are checked and opened in the first round only.
                    assertEquals("Супы", app.text(R.id.tags, card))
                    app.click(R.id.tags, card)
                    app.waitFor("the tags") { app.fragment<TagsDialog>() }.dismiss()
                }
                app.click(R.id.addButton, card)
                // Waits until the single line's quantity matches the round and the card has
                // closed.
                app.waitFor<Boolean>("the line") { app.cartLines() == listOf(1001 to round + 1.0) && app.fragment<CartItemDialog>() == null }
            }
        }
    }

    @Test
    fun searchSortStoriesCurrentOrderAndRating() {
        AppDriver().use { app ->
            val home = app.signInToHome()
            // Search: an empty query asks nothing; a found dish opens its card; the query is kept and can go
            app.click(R.id.etSearch, home)
            var search = app.waitForFragment<SearchFragment>()
            // Types the query, fires the keyboard's search action and lets the main looper run.
            fun find(query: String) {
                val field = app.view(R.id.etSearch, search) as EditText
                field.setText(query)
                field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
                app.idle()
            }
            // The backend refuses a query that trims to empty, and here the log must show that no
            // search was asked at all.
            find(" ")
            assertFalse(app.backend.requests().any { it == "GET menu/search" })
            // The backend searches the names of enabled products without regard to case.
            find("гуляш")
            val results = app.view(R.id.resultsList, search) as LinearLayout
            app.waitFor("two dishes") { results.childCount == 2 }
            results.getChildAt(0).performClick()
            app.waitFor("the card") { app.fragment<CartItemDialog>() }.dismiss()
            // Closes the search dialog that was left under the card.
            app.fragment<SearchDialog>()!!.dismiss()
            // The search field takes one tap a second (of the wall clock)
            Thread.sleep(1100)
            app.click(R.id.etSearch, home)
            // Waits for a resumed SearchFragment other than the first one.
            search = app.waitFor("a new search") { app.fragments().filterIsInstance<SearchFragment>().lastOrNull { it != search && it.isResumed } }
            val history = app.view(R.id.rvHistory, search) as RecyclerView
            // The backend keeps each user's queries and returns them newest first, so the earlier
            // query comes back; its cancel button asks for its removal.
            app.waitFor("the query kept") { history.row(R.id.title, "гуляш") }.requireViewById<View>(R.id.cancel).performClick()
            // Both the list and the backend's log must show the removal.
            app.waitFor("the query removed") { history.adapter?.itemCount == 0 && "POST menu/removeSearchRequest" in app.backend.requests() }
            app.fragment<SearchDialog>()!!.dismiss()
            app.idle()

            // Sort: cheaper first within each category
            app.click(R.id.btnFilter, home)
            // Waits until the sort group shows all four choices.
            val sorts = app.waitFor("the sorts") { app.fragment<SortCatalogDialog>()?.view?.findViewById<RadioGroup>(R.id.rgSort)?.takeIf { it.childCount == 4 } }
            (sorts.getChildAt(1) as RadioButton).performClick()
            // After the cheaper-first sort, the borsch comes before the soup.
            app.waitFor("the borsch first") { home.items().take(2).map { it.title } == listOf("Борщ", "Гуляш-суп") }

            // Stories: a tile opens its page
            val stories = app.view(R.id.rvStories, home) as RecyclerView
            app.waitFor("the story") { stories.row(R.id.tvTitle, "Морс в подарок") }.performClick()
            // Several story pages may exist; the one whose title matches is taken.
            val page = app.waitFor("the page") {
                app.fragments().filterIsInstance<StoryPageFragment>().firstOrNull { it.view?.findViewById<TextView>(R.id.tvTitle)?.text == "Морс в подарок" }
            }
            // Leaves the story through the back dispatcher.
            page.requireActivity().onBackPressedDispatcher.onBackPressed()
            app.idle()

            // An order made: back on the home it is current, and its rating is asked with the dishes' photos
            app.tapCounter(home, "Борщ", add = true)
            app.waitFor("a borsch") { app.cartLines() == listOf(1002 to 1.0) }
            // Picked up at a restaurant of Moscow, paid in cash
            application.appComponent!!.getCartApi().getDeliveryInfo(1, Delivery.DeliveryType.SELF, null, 101, false, StopListStrategy.CHECK).blockingGet()
            val token = application.appComponent!!.getCredentialStore().getToken()
            // The order is sent straight to the backend with the user's session and the app's cart
            // token, outside the checkout screens. payment_type "1" is looked up among the data
            // file's ways to pay.
            val url = application.getString(R.string.base_url).trimEnd('/') + "/cart/send"
            OkHttpClient().newCall(
                Request.Builder().url(url).header("Authorization", "Bearer $token").header("Shared-Cart", application.appCache.token!!)
                    .post("{\"transaction_info\": {\"payment_type\": \"1\"}}".toRequestBody()).build(),
            ).execute().use { assertTrue(it.isSuccessful) }
            // Taking the activity down to CREATED and back to RESUMED makes the home resume and
            // load its data again.
            app.scenario.moveToState(Lifecycle.State.CREATED)
            app.scenario.moveToState(Lifecycle.State.RESUMED)
            val orders = app.view(R.id.rvCurrentOrders, home) as RecyclerView
            // The one order sent is current: the backend's current order is the last one that is
            // neither done nor cancelled.
            app.waitFor("the current order") { orders.adapter?.itemCount == 1 }
            val photos = app.view(R.id.photosView, home) as ViewGroup
            // The rating strip shows one photo, for the one dish ordered.
            app.waitFor("the borsch's photo") { photos.childCount == 1 }
            // Back on the home the photos are shown again, not added to
            val photo = photos.getChildAt(0)
            app.scenario.moveToState(Lifecycle.State.CREATED)
            app.scenario.moveToState(Lifecycle.State.RESUMED)
            // A second resume must replace the photo view, not add another, so the first child is
            // a new view and the count stays at one.
            app.waitFor("the photo shown again") { photos.getChildAt(0) !== photo }
            assertEquals(1, photos.childCount)
            (app.view(R.id.ratingBar, home) as RatingBar).rating = 4f
            val rating = app.waitForFragment<RatingOrderRedesignFragment>()
            app.click(R.id.btnSubmit, rating)
            // The score is posted and the rating screen closes.
            app.waitFor("the order rated") { app.backend.requests().contains("POST orders/score") && app.fragment<RatingOrderRedesignFragment>() == null }
        }
    }

    @Test
    fun headerFollowsTheCartKeepsAGuestsCartAndSendsTheChosenTime() {
        AppDriver().use { app ->
            val home = app.skipToHome()
            // A guest: the registration bonus is offered, on the badge and on the sheet with the welcome bonus
            app.waitFor("the invitation") { home.binding.bonusesView.isShown && home.binding.bonusesView.showRegisterBonus }
            assertEquals("+ 100 бонусов за регистрацию", app.text(R.id.badgeText, home))
            app.tapCounter(home, "Борщ", add = true)
            app.waitFor("a borsch") { app.cartLines() == listOf(1002 to 1.0) }
            // The guest's cart token, checked below to stay the same after the delivery change.
            val token = application.appCache.token

            // Pickup chosen at a restaurant of Moscow; back on the home the header shows it, and the guest's cart is kept
            application.appComponent!!.getCartApi().getDeliveryInfo(1, Delivery.DeliveryType.SELF, null, 101, false, StopListStrategy.CHECK).blockingGet()
            // Resumes the home again, so the header reads the changed delivery.
            app.scenario.moveToState(Lifecycle.State.CREATED)
            app.scenario.moveToState(Lifecycle.State.RESUMED)
            app.waitFor("pickup in Moscow") {
                app.text(R.id.tvDeliveryInfo, home) == "Самовывоз · Как можно скорее" && app.text(R.id.tvAddressStreet, home) == "Москва"
            }
            // The guest's cart is kept under the same token, with the same line.
            assertEquals(token, application.appCache.token)
            assertEquals(listOf(1002 to 1.0), app.cartLines())

            // Another time: picked, sent with the cart and shown
            app.click(R.id.tvDeliveryInfo, home)
            app.click(R.id.btnAnotherTime, app.waitForFragment<DeliveryTimeModal>())
            // Waits until the time list has more than two rows.
            val times = app.waitFor("the times") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.takeIf { it.childCount > 2 } }
            // Picks the third time.
            times.performItemClick(times.getChildAt(2), 2, 0)
            app.idle()
            // The header now names a time instead of as soon as possible.
            app.waitFor("the time sent and shown") {
                "POST cart/deliveryTime" in app.backend.requests() && app.text(R.id.tvDeliveryInfo, home).let { it.startsWith("Самовывоз · ") && " в " in it }
            }

            // With a way chosen, the address is checked first
            app.click(R.id.cntrAddress, home)
            // With a way already chosen, tapping the address opens the address check first.
            app.waitFor("the check") { app.fragment<CheckAddressModal>() }
        }
    }
}
