/*
 * Drives the cart screen end to end under Robolectric through AppDriver: each test signs in, fills
 * the cart by tapping product counters on the home screen, opens the cart, then checks both the
 * views and the backend's cart JSON. Cart changes reach the backend and the UI separately, so
 * nearly every check goes through app.waitFor, which polls a condition and hands back the block's
 * non-null result. The private helpers find, swipe and read rows and format prices with
 * MoneyFormatter, so expected strings match the app's own formatting. openCartOf940 builds the
 * shared starting state for the bonus and promo tests.
 */
package ru.obterel.android.feature.cart

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import model.Address
import model.Delivery
import model.StopListStrategy
import money.MoneyFormatter
import ru.obterel.android.ObterelApplication
import ru.obterel.android.feature.cart.confirmation.dialog.partial.PartialPaymentDialog
import ru.obterel.android.feature.cart.delivery.dialog.additional.CartAdditionalDialog
import ru.obterel.android.feature.cart.delivery.dialog.promoevent.BonusesAndPromocodesFragment
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.view.dialog.StopListDialog
import stoplist.ui.StopListNewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.obterel.android.AppDriver
import ru.obterel.android.R
import ru.obterel.android.feature.cart.delivery.CartDeliveryFragment
import ru.obterel.android.row

/** The cart screen, opened from the home's cart button, against the stand-in's cart. */
@RunWith(RobolectricTestRunner::class)
class CartJobsTest {

    /**
     * Runs the swipe-to-delete path without a touch gesture by calling the helper's callback
     * directly with the row's view holder and the LEFT direction.
     */
    private fun RecyclerView.swipe(row: View) {
        // single() throws unless exactly one ItemTouchHelper is attached to the list as an item
        // decoration.
        val helper = (0 until itemDecorationCount).map(::getItemDecorationAt).filterIsInstance<ItemTouchHelper>().single()
        // The callback sits in a private field, read by reflection; if the field name differs,
        // getDeclaredField throws NoSuchFieldException.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper)
        (callback as ItemTouchHelper.Callback).onSwiped(getChildViewHolder(row), ItemTouchHelper.LEFT)
    }

    @Test
    fun cartChangesItsLinesTakesARecommendedProductAndEmpties() {
        // use closes the driver even when checkCart throws.
        AppDriver().use { app -> checkCart(app) }
    }

    private fun checkCart(app: AppDriver) {
        val home = app.signInToHome()
        app.tapCounter(home, "Борщ", add = true)
        // cartLines is compared as an ordered list of (product id, quantity) pairs with Double
        // quantities, so two borsch are 1002 to 2.0.
        app.waitFor("a borsch in the cart") { app.cartLines() == listOf(1002 to 1.0) }
        app.tapCounter(home, "Борщ", add = true)
        app.waitFor("two") { app.cartLines() == listOf(1002 to 2.0) }
        val cart = app.openCart(home)
        val lines = cart.requireView().requireViewById<RecyclerView>(R.id.cartRecycler)
        val recommended = cart.requireView().requireViewById<RecyclerView>(R.id.recommendedRecycler)

        // What the cart holds is not offered again
        app.waitFor("the mors offered") { recommended.row(R.id.name, "Морс клюквенный") }.requireViewById<View>(R.id.plus).performClick()
        // Both sides must agree: the backend lists the mors after the borsch, and the cart list
        // shows its row.
        app.waitFor("the mors added") { app.cartLines() == listOf(1002 to 2.0, 3001 to 1.0) && lines.row(R.id.name, "Морс клюквенный") != null }
        // The borsch, already in the cart, is not among the recommendations.
        assertNull(recommended.row(R.id.name, "Борщ"))

        // "−" takes one piece off, "+" puts one back
        app.waitFor("the borsch line") { lines.row(R.id.name, "Борщ") }.requireViewById<View>(R.id.minus).performClick()
        // The backend quantity and the row's count text are checked together, so a stale display
        // fails the wait.
        app.waitFor("one borsch") {
            app.cartLines() == listOf(1002 to 1.0, 3001 to 1.0) && lines.row(R.id.name, "Борщ")?.count() == "1"
        }
        lines.row(R.id.name, "Борщ")!!.requireViewById<View>(R.id.plus).performClick()
        app.waitFor("two again") { app.cartLines() == listOf(1002 to 2.0, 3001 to 1.0) && lines.row(R.id.name, "Борщ")?.count() == "2" }

        // The row returned by waitFor is the one handed to swipe.
        lines.swipe(app.waitFor("the mors line") { lines.row(R.id.name, "Морс клюквенный") })
        app.waitFor("the mors swiped away") { app.cartLines() == listOf(1002 to 2.0) && lines.row(R.id.name, "Морс клюквенный") == null }

        // Cleared, the cart shows its empty state and leaves for the menu
        cart.presenter.onClearCartClick()
        // Runs pending main-looper work so the confirmation dialog exists before the latest dialog
        // is fetched.
        app.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitFor("the cart cleared") { app.cartLines().isEmpty() }
        // An emptied cart ends with the cart fragment gone and the home's cart button hidden.
        app.waitFor("back on the menu") { app.fragment<CartDeliveryFragment>() == null && !home.requireView().requireViewById<View>(R.id.btnToCart).isShown }
    }

    /**
     * Reads the quantity text shown on a cart row.
     */
    private fun View.count() = requireViewById<TextView>(R.id.count).text.toString()

    /** The app's cart as the stand-in answers GET cart. */
    private fun AppDriver.serverCart(): JsonObject =
        backend.cart(ApplicationProvider.getApplicationContext<ObterelApplication>().appCache.token!!)

    /**
     * Covers only the children laid out now, not every adapter item, which is enough for the short
     * term lists here.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).requireViewById<TextView>(id).text.toString() }

    /**
     * Expected sums are formatted by MoneyFormatter, so currency signs and spacing need not be
     * spelled out.
     */
    private fun price(sum: Int) = MoneyFormatter.formatPrice(sum)

    @Test
    fun deliveryCartShowsTheTermsOfItsZoneNotYetReached() {
        AppDriver().use { app ->
            val home = app.signInToHome()
            app.tapCounter(home, "Борщ", add = true)
            app.waitFor("a borsch in the cart") { app.cartLines() == listOf(1002 to 1.0) }
            // Delivery to an address in the centre zone (min 500 ₽, free from 990 ₽), set through the app's cart as the map sets it
            app.onActivity { (it.application as ObterelApplication).appComponent!!.getCartApi() }.getDeliveryInfo(
                1, Delivery.DeliveryType.DELIVERY, Address(cityId = 1, house = "1", lat = 55.75, lng = 37.6), null, false, StopListStrategy.CHECK,
            ).blockingGet()
            // The delivery zone is set through the cart API before the cart opens, so its terms
            // are there on first load.
            val cart = app.openCart(home)
            val terms = cart.requireView().requireViewById<RecyclerView>(R.id.rvDeliveryTerms)
            // With one borsch, 150 is left to the 500 minimum, so the line totals 350, and 990 −
            // 350 leaves 640 to free delivery.
            app.waitFor("both terms") {
                terms.texts(R.id.title) == listOf("Минимальная сумма заказа ${price(500)}", "Бесплатная доставка от ${price(990)}") &&
                    terms.texts(R.id.left) == listOf("Добавьте ещё на ${price(150)}", "Добавьте ещё на ${price(640)}")
            }
            // With the mors the minimum is reached, free delivery is still ahead
            app.waitFor("the mors offered") { cart.requireView().requireViewById<RecyclerView>(R.id.recommendedRecycler).row(R.id.name, "Морс клюквенный") }
                .requireViewById<View>(R.id.plus).performClick()
            // Adding the mors leaves 450 to free delivery, so the lines total 540; the 500 minimum
            // is met and its term drops out, leaving one.
            app.waitFor("one term left") { terms.texts(R.id.left) == listOf("Добавьте ещё на ${price(450)}") }
        }
    }

    @Test
    fun extrasDialogAddsTheChosenSaucesOneFreeWithTheSoup() {
        AppDriver().use { app ->
            val home = app.signInToHome()
            app.tapCounter(home, "Борщ", add = true)
            app.waitFor("a borsch in the cart") { app.cartLines() == listOf(1002 to 1.0) }
            val cart = app.openCart(home)
            app.click(R.id.additionalCard, cart)
            val dialog = app.waitForFragment<CartAdditionalDialog>()
            val rows = dialog.requireView().requireViewById<RecyclerView>(R.id.recyclerProducts)
            // Nothing chosen yet: nothing to confirm
            app.waitFor("the sauces") { rows.row(R.id.name, "Сметана") }
            // The confirm button stays disabled while nothing is chosen.
            assertFalse(app.view(R.id.buttonConfirm, dialog).isEnabled)
            // The row is looked up again before each tap, so the second tap reaches the view
            // currently bound.
            repeat(2) { app.waitFor("sour cream") { rows.row(R.id.name, "Сметана") }.requireViewById<View>(R.id.plus).performClick() }
            app.waitFor("adjika") { rows.row(R.id.name, "Аджика") }.requireViewById<View>(R.id.plus).performClick()
            app.waitFor("the choice to confirm") { app.view(R.id.buttonConfirm, dialog).isEnabled }
            app.click(R.id.buttonConfirm, dialog)
            // The backend's first additional-products group lists the chosen quantities in order:
            // two sour cream, then one adjika.
            app.waitFor("the sauces in the stand-in's cart") {
                app.serverCart()["additional_products"].asJsonArray[0].asJsonObject["products"].asJsonArray
                    .map { it.asJsonObject["quantity"].asInt } == listOf(2, 1)
            }
            // One sauce comes free with the borsch, the other two cost 50 ₽ each
            app.waitFor("the sum and the chip") {
                // Three sauces with one free means two at 50, so 350 for the borsch plus 100 gives
                // 450; the chip text has two spaces before the count.
                app.text(R.id.paymentAmount, cart) == price(450) &&
                    (cart.requireView().requireViewById<ViewGroup>(R.id.additionalChips).getChildAt(0) as? TextView)?.text?.toString() == "Соусы  3"
            }
        }
    }

    @Test
    fun stopListRemovesWhatCantBeMadeAndTheIngredientChangeIsApproved() {
        AppDriver().use { app ->
            val home = app.signInToHome()
            // One goulash and two borsch can be made, the mors is now made of lingonberries
            repeat(2) { app.tapCounter(home, "Гуляш с картофелем", add = true) }
            // Three borsch, two goulash and one mors go in; per the comment above, only one
            // goulash and two borsch can be made.
            repeat(3) { app.tapCounter(home, "Борщ", add = true) }
            app.tapCounter(home, "Морс клюквенный", add = true)
            // Taps so close together may reach the stand-in in any order, and so may its lines
            app.waitFor("the lines") { app.cartLines().toSet() == setOf(2001 to 2.0, 1002 to 3.0, 3001 to 1.0) }
            val cart = app.openCart(home)
            app.click(R.id.paymentLayout, cart)
            var dialog = app.waitForFragment<StopListDialog>()
            app.waitFor("the lines out of stock") {
                // The dialog lists whole lines as "name × quantity", not just the shortfall.
                dialog.requireView().requireViewById<ViewGroup>(R.id.items).children.map { (it as TextView).text.toString() }.toSet() ==
                    setOf("Гуляш с картофелем × 2", "Борщ × 3")
            }
            app.click(R.id.btnConfirm, dialog)
            // After confirming, only the mors line is left in the cart.
            app.waitFor("only the mors left") { app.cartLines() == listOf(3001 to 1.0) }
            // The activity's popup tells what was taken off, and offers the menu
            val popup = app.waitForFragment<StopListNewDialog>()
            // Only checks that the popup shows its menu button; the same popup is tapped at the
            // end.
            app.view(R.id.btnBackToCatalog, popup)

            app.click(R.id.paymentLayout, cart)
            // A new StopListDialog instance with its view created is required, so the earlier
            // dialog, compared by identity, can't satisfy the wait.
            dialog = app.waitFor("the ingredient change") { app.fragment<StopListDialog>()?.takeIf { it != dialog && it.view != null } }
            assertEquals("В заказе заменён ингредиент: клюква заменена на бруснику", app.text(R.id.tvTitle, dialog))
            app.click(R.id.btnConfirm, dialog)
            // The approval shows up on the backend as the first restriction marked handled.
            app.waitFor("the change approved") { app.serverCart()["restrictions"].asJsonArray[0].asJsonObject["is_handled"].asBoolean }

            app.click(R.id.btnBackToCatalog, popup)
            // Leaving through the popup closes the cart and resumes the home fragment.
            app.waitFor("back on the menu") { app.fragment<CartDeliveryFragment>() == null && app.fragment<HomeFragment>()?.isResumed == true }
        }
    }

    @Test
    fun bonusesPromoCodesPromoEventsAndGiftsChangeTheSums() {
        AppDriver().use { app ->
            val (cart, block) = app.openCartOf940()
            // Waits until the backend's spent_bonuses and the amount shown on the cart both match.
            fun paid(spent: Int, amount: Int) = app.waitFor("$spent bonuses spent, $amount to pay") {
                app.serverCart()["spent_bonuses"].asInt == spent && app.text(R.id.paymentAmount, cart) == price(amount)
            }

            // All the bonuses an order may take (300), then part of them
            app.click(R.id.bonusesSwitch, block)
            // 940 − 300 = 640.
            paid(300, 640)
            app.click(R.id.partialButton, block)
            val partial = app.waitForFragment<PartialPaymentDialog>()
            (app.view(R.id.bonuses, partial) as EditText).setText("100")
            app.click(R.id.confirm, partial)
            // With 100 bonuses typed in, 940 − 100 = 840.
            paid(100, 840)

            // A wrong promo code is refused with the server's message
            val code = app.view(R.id.promoInput, block) as EditText
            code.setText("НЕТТАКОГО")
            app.click(R.id.promoApply, block)
            // The refusal shows as a toast carrying the server's message for the unknown code.
            app.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Промокод «НЕТТАКОГО» не найден" }

            // The gift code: the borsch is chosen among its gifts
            code.setText("ПОДАРОК")
            app.click(R.id.promoApply, block)
            // takeIf isShowing skips a dialog that was shown earlier and is already dismissed.
            val gifts = app.waitFor("the gifts") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
            // The list is searched for in the dialog's decor view and awaited until both gifts are
            // bound as rows.
            val list = app.waitFor("the gift list") { gifts.window!!.decorView.findList()?.takeIf { it.childCount == 2 } }
            list.row(R.id.title, "Борщ")!!.requireViewById<View>(R.id.title).performClick()
            // Lets the gift selection be applied before the positive button is pressed.
            app.idle()
            gifts.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            app.waitFor("the borsch given") {
                // In promo event 2, the selected gifts must be just the borsch, id 1002.
                app.serverCart()["promo_events"].asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == 2 }["gifts"].asJsonArray
                    .map { it.asJsonObject }.filter { it["is_selected"].asBoolean }.map { it["id"].asInt } == listOf(1002)
            }

            // The events show with their titles; 5% off from 500 ₽ is turned on
            val events = app.view(R.id.promoEvents, block) as ViewGroup
            // The events are CheckBoxes whose texts are compared in display order.
            app.waitFor("the events") { events.children.map { (it as CheckBox).text.toString() }.toList() == listOf("Напиток в подарок", "Скидка 5% от 500 ₽") }
            events.children.first { (it as CheckBox).text == "Скидка 5% от 500 ₽" }.performClick()
            // 5% of 940 is 47, and the 100 bonuses still apply: 940 − 47 − 100 = 793.
            paid(100, 940 - 47 - 100)
        }
    }

    @Test
    fun promoEventsThatCantBeTurnedBackOnAreToldOf() {
        AppDriver().use { app ->
            val block = app.openCartOf940().second
            val events = app.view(R.id.promoEvents, block) as ViewGroup
            // The events must have loaded before the backend is stopped.
            app.waitFor("the events") { events.childCount > 0 }
            // The server is out of reach when the promo events are asked back
            app.backend.stop()
            // Clearing earlier toasts means only a toast raised after the switch tap can end the
            // wait.
            ShadowToast.reset()
            app.click(R.id.promoSwitch, block)
            // Ends as soon as any toast appears; its text is not checked.
            app.waitFor("the failure told") { ShadowToast.getLatestToast() }
        }
    }

    /** A customer with a bonus card and 500 points, a borsch and a goulash (940 ₽) in the cart: the cart and its bonuses block. */
    private fun AppDriver.openCartOf940(): Pair<CartDeliveryFragment, BonusesAndPromocodesFragment> {
        // Signs in as the second customer, the one with the bonus card.
        val home = signInToHome("79990000002")
        tapCounter(home, "Борщ", add = true)
        tapCounter(home, "Гуляш с картофелем", add = true)
        // 940 is the borsch (350) plus the goulash (590); compared as a set since the two taps may
        // land in any order.
        waitFor("940 ₽ of lines") { cartLines().toSet() == setOf(1002 to 1.0, 2001 to 1.0) }
        // The bonuses block is a separate fragment, awaited after the cart opens.
        return openCart(home) to waitForFragment<BonusesAndPromocodesFragment>()
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, otherwise the first
     * one found among its descendants, or null.
     */
    private fun View.findList(): RecyclerView? =
        this as? RecyclerView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.findList() }
}
