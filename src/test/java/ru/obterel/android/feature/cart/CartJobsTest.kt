package ru.obterel.android.feature.cart

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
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

    private fun RecyclerView.swipe(row: View) {
        val helper = (0 until itemDecorationCount).map(::getItemDecorationAt).filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper)
        (callback as ItemTouchHelper.Callback).onSwiped(getChildViewHolder(row), ItemTouchHelper.LEFT)
    }

    @Test
    fun cartChangesItsLinesTakesARecommendedProductAndEmpties() {
        AppDriver().use { app -> checkCart(app) }
    }

    private fun checkCart(app: AppDriver) {
        val home = app.signInToHome()
        app.tapCounter(home, "Борщ", add = true)
        app.waitFor("a borsch in the cart") { app.cartLines() == listOf(1002 to 1.0) }
        app.tapCounter(home, "Борщ", add = true)
        app.waitFor("two") { app.cartLines() == listOf(1002 to 2.0) }
        app.click(R.id.btnToCart, home)
        val cart = app.waitForFragment<CartDeliveryFragment>()
        val lines = cart.requireView().requireViewById<RecyclerView>(R.id.cartRecycler)
        val recommended = cart.requireView().requireViewById<RecyclerView>(R.id.recommendedRecycler)

        // What the cart holds is not offered again
        app.waitFor("the mors offered") { recommended.row(R.id.name, "Морс клюквенный") }.requireViewById<View>(R.id.plus).performClick()
        app.waitFor("the mors added") { app.cartLines() == listOf(1002 to 2.0, 3001 to 1.0) }
        assertNull(recommended.row(R.id.name, "Борщ"))

        // "−" takes one piece off, "+" puts one back
        app.waitFor("the borsch line") { lines.row(R.id.name, "Борщ") }.requireViewById<View>(R.id.minus).performClick()
        app.waitFor("one borsch") {
            app.cartLines() == listOf(1002 to 1.0, 3001 to 1.0) && lines.row(R.id.name, "Борщ")?.count() == "1"
        }
        lines.row(R.id.name, "Борщ")!!.requireViewById<View>(R.id.plus).performClick()
        app.waitFor("two again") { app.cartLines() == listOf(1002 to 2.0, 3001 to 1.0) }

        lines.swipe(app.waitFor("the mors line") { lines.row(R.id.name, "Морс клюквенный") })
        app.waitFor("the mors swiped away") { app.cartLines() == listOf(1002 to 2.0) && lines.row(R.id.name, "Морс клюквенный") == null }

        // Cleared, the cart shows its empty state and leaves for the menu
        cart.presenter.onClearCartClick()
        app.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitFor("the cart cleared") { app.cartLines().isEmpty() }
        app.waitFor("back on the menu") { app.fragment<CartDeliveryFragment>() == null && !home.requireView().requireViewById<View>(R.id.btnToCart).isShown }
    }

    private fun View.count() = requireViewById<TextView>(R.id.count).text.toString()
}
