/*
 * Drives the checkout end to end through AppDriver. Each test signs in, puts a borsch in the cart
 * and opens the checkout with openCheckout, then picks delivery or pickup and a way to pay, and
 * submits. The helpers find views inside the CartDetailsFragment and wait on the app, while
 * order() asks the backend over plain HTTP what it stored, so each test checks both the order
 * screen and the backend's JSON. The card test also plays the bank's page itself: it posts the
 * form and hands the redirect back to the PaymentActivity's web client.
 */
package ru.obterel.android.feature.cart

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import model.Address
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.obterel.android.AppDriver
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.feature.address.screen.map.SelectAddressOnMapFragment
import ru.obterel.android.feature.cart.delivery.dialog.additional.CartAdditionalDialog
import ru.obterel.android.feature.cart.details.CartDetailsFragment
import ru.obterel.android.feature.order.current.OrderFragmentRemake
import ru.obterel.android.row
import ru.obterel.android.view.activity.PaymentActivity
import ru.obterel.android.view.component.design_system.GoulashInputLayout

/** The checkout, opened from the cart's checkout button, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CheckoutJobsTest {

    private val application get() = ApplicationProvider.getApplicationContext<ObterelApplication>()

    /**
     * Redirects are not followed, so the pay page's 302 answer stays visible and its Location
     * header can be read and passed to the web view by hand.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    /** Signed in as [phone] with a borsch in the cart, the checkout from the cart's button. */
    private fun AppDriver.openCheckout(phone: String): CartDetailsFragment {
        val home = signInToHome(phone)
        tapCounter(home, "Борщ", add = true)
        waitFor("a borsch in the cart") { cartLines().isNotEmpty() }
        openCart(home)
        click(R.id.paymentLayout)
        // The sauces are offered first: none is taken, so the offer is closed and the checkout asked again
        click(R.id.buttonClose, waitForFragment<CartAdditionalDialog>())
        click(R.id.paymentLayout)
        // The checkout counts as open only once it is resumed and its presenter holds the ways to
        // pay, so they are loaded before a test picks one.
        return waitFor("the checkout") { fragment<CartDetailsFragment>()?.takeIf { it.isResumed && it.presenter.allPayments().isNotEmpty() } }
    }

    /**
     * Sets the text of the EditText that the GoulashInputLayout holds as its first child; the cast
     * fails if that child is anything else.
     */
    private fun AppDriver.type(id: Int, text: String, screen: CartDetailsFragment) =
        onActivity { (screen.requireView().requireViewById<GoulashInputLayout>(id).getChildAt(0) as EditText).setText(text) }

    /**
     * Waits until rvPaymentTypes shows a row whose tvName reads title, then clicks that row.
     */
    private fun AppDriver.pay(screen: CartDetailsFragment, title: String) =
        waitFor(title) { screen.requireView().requireViewById<RecyclerView>(R.id.rvPaymentTypes).row(R.id.tvName, title) }.performClick()

    /** Pickup: the department [address] on the map, confirmed, then the checkout again. */
    private fun AppDriver.pickUpAt(checkout: CartDetailsFragment, address: String): CartDetailsFragment {
        val map = cityAnswered {
            // The delivery type selector's second child is the pickup option; clicking it opens
            // the map of departments.
            onActivity { checkout.requireView().requireViewById<ViewGroup>(R.id.deliveryTypeSelector).getChildAt(1).performClick() }
            waitForFragment<SelectAddressOnMapFragment>()
        }
        onActivity {
            // Taps the placemark whose Department title matches address, as the map does on a
            // user's tap.
            map.binding.mapView.map.mapObjects.placemarks.first { (it.userData as addressmodel.AddressModel.Department).title == address }
                .tap(com.yandex.mapkit.geometry.Point(0.0, 0.0))
        }
        // The confirm button stays disabled until a department is chosen, so the click waits for
        // it to be enabled.
        waitFor("confirm enabled") { map.binding.addressButton.isEnabled }
        click(R.id.addressButton, map)
        return waitFor("the checkout again") { fragment<CartDetailsFragment>()?.takeIf { it.isResumed } }
    }

    /** The e-mail for the receipt of an online payment, typed and left. */
    private fun AppDriver.typeEmail(checkout: CartDetailsFragment) = onActivity {
        (checkout.requireView().requireViewById<GoulashInputLayout>(R.id.ilEmail).getChildAt(0) as EditText).apply { requestFocus(); setText("a@b.ru"); clearFocus() }
    }

    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Depth first: the view itself if it is an EditText, else the first EditText found among its
     * children in order; null when the tree holds none.
     */
    private fun View.editText(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).editText() } }

    /** The order [id] as the stand-in holds it. */
    private fun order(id: Int): JsonObject = http.newCall(
        Request.Builder().url("http://127.0.0.1:8765/orders/details/$id").header("Authorization", "Bearer ${application.appComponent!!.getCredentialStore().getToken()}").build()
    ).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }

    /**
     * Waits until the order list has more than three rows, then joins the text of every row with
     * newlines; each row must be a TextView.
     */
    private fun AppDriver.orderScreen(): String = waitFor("the order") {
        fragment<OrderFragmentRemake>()?.view?.findViewById<ViewGroup>(R.id.ordersList)?.takeIf { it.childCount > 3 }
    }.let { list -> (0 until list.childCount).joinToString("\n") { (list.getChildAt(it) as android.widget.TextView).text } }

    @Test
    fun deliveryToASavedAddressAtATimeByCashWithChange() {
        AppDriver().use { app ->
            val checkout = app.openCheckout("79990000001")
            // No address yet: the order is stopped with the address error
            app.pay(checkout, "Наличными")
            // With no address chosen, the submit is stopped and the delivery address error is
            // shown as a toast.
            app.click(R.id.btnSubmit, checkout)
            assertEquals(application.getString(R.string.error_delivery_address), ShadowToast.getTextOfLatestToast())
            // A saved address from the address dialog, then its flat, entrance, floor, intercom and a comment
            application.appComponent!!.getUserApi().setAddress(
                Address(cityId = 1, city = "Москва", street = "ул. Арбат", house = "10", lat = 55.7515, lng = 37.5960)
            ).blockingGet()
            app.click(R.id.btnChangeAddress, checkout)
            // Clicks the first saved address in the dialog's list.
            app.waitFor("the saved address") { ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(R.id.llAddresses)?.getChildAt(0) }.performClick()
            app.waitFor("the address shown") { app.text(R.id.tvAddress, checkout) == "ул. Арбат, 10" }
            listOf(R.id.ilFlat to "12", R.id.ilEntrance to "2", R.id.ilFloor to "3", R.id.ilIntercom to "12К", R.id.ilComment to "Без лука")
                .forEach { (id, text) -> app.type(id, text, checkout) }
            // A time of the picker's, sent to the cart
            app.click(R.id.btnCustomTime, checkout)
            // Picks the third entry of the time list; the backend refuses a time that is already
            // past.
            shadowOf(latestDialog().listView).performItemClick(2)
            app.waitFor("the time at the stand-in") { app.backend.requests().contains("POST cart/deliveryTime") }
            // Cash, with change from 2000
            app.click(R.id.btnSelectChange, checkout)
            // The change dialog's text field is found as the first EditText in its window.
            latestDialog().window!!.decorView.editText()!!.setText("2000")
            latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Waits until the change shown holds a 2, the first digit of 2000.
            app.waitFor("the change shown") { app.text(R.id.tvCurrentChange, checkout).contains("2") }
            // The order button takes one tap a second (of the wall clock)
            Thread.sleep(1100)
            app.click(R.id.btnSubmit, checkout)
            val screen = app.orderScreen()
            val order = order(1)
            // The backend joins street and house, then the "кв.", "подъезд", "этаж" and "домофон"
            // parts, so each typed field must reach it.
            assertEquals("ул. Арбат, 10, кв. 12, подъезд 2, этаж 3, домофон 12К", order["address"].asString)
            // Cash with a change above zero gets ", сдача с 2000 ₽" after the way's title; a
            // change below the total would be refused with 400.
            assertEquals("Наличными, сдача с 2000 ₽", order["payment"].asString)
            assertEquals("Без лука", order["comment"].asString)
            // The backend keeps the time in its "yyyy-MM-dd HH:mm:ss" form, and the pattern
            // accepts only minutes of 00 or 30.
            assertTrue(order["delivery_time"].asString, order["delivery_time"].asString.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:[03]0:00")))
            // The order screen must show each of these three fields exactly as the backend stored
            // them.
            listOf("address", "delivery_time", "payment").forEach { assertTrue(screen, screen.contains(order[it].asString)) }
            // Sending the order clears the cart's positions on the backend.
            assertTrue(app.cartLines().isEmpty())
        }
    }

    @Test
    fun pickupPaidByCardOnTheBanksPageWithACompensation() {
        AppDriver().use { app ->
            // Pickup: its place on the map, back to the checkout
            val back = app.pickUpAt(app.openCheckout("79990000003"), "ул. Тверская, 7")
            app.waitFor("pickup") { app.text(R.id.tvTitle, back) == "Самовывоз" }
            // The compensation the user is owed comes off the price
            app.click(R.id.cartPayByCompensation, back)
            // Takes the first compensation offered; the backend subtracts the price of each
            // compensation taken from the total.
            latestDialog().listView.let { shadowOf(it).performItemClick(0) }
            app.waitFor("the total less 100") { app.text(R.id.tvCleanAmount, back).startsWith("250") }
            // By card: an e-mail for the receipt, then the bank's page
            app.pay(back, "Картой онлайн")
            app.typeEmail(back)
            app.click(R.id.btnSubmit, back)
            // Submitting an online order starts the payment page for a result; its intent is
            // reused below to build the PaymentActivity.
            val started = app.waitFor("the payment page") { shadowOf(it).nextStartedActivityForResult }
            // Until its page is completed, an online order keeps the waiting-for-payment status.
            assertEquals("Ожидает оплаты", order(1)["status"].asJsonObject["title"].asString)
            val page = Robolectric.buildActivity(PaymentActivity::class.java, started.intent).setup().get()
            // Walks the page's views breadth first, one level at a time, until a level is empty,
            // and takes the first WebView.
            val web = page.window.decorView.let { root -> generateSequence(listOf(root)) { views -> views.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.takeIf { it.isNotEmpty() } }.flatten().filterIsInstance<WebView>().first() }
            val url = shadowOf(web).lastLoadedUrl
            // The user fills in the page's form; the page sends the browser on to the return address
            http.newCall(Request.Builder().url(url).build()).execute().use { assertTrue(it.body!!.string().contains("<form")) }
            val location = http.newCall(Request.Builder().url(url).post(FormBody.Builder().add("card", "4111 1111 1111 1234").build()).build())
                .execute().use { it.header("Location")!! }
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
                // The redirect is replayed as a main-frame request to the page's host with the
                // Location path. That is the same return address the order's intent_url names.
                override fun getUrl(): Uri = Uri.parse(url).buildUpon().encodedPath(location).build()
                override fun isForMainFrame() = true
                override fun isRedirect() = true
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            // On that address the web client must finish the page with RESULT_OK.
            assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
            // Hands the result back to the app's activity, as if the page had returned.
            app.onActivity { shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, null) }
            val screen = app.orderScreen()
            assertTrue(screen, screen.contains("ул. Тверская, 7") && screen.contains("Картой онлайн, оплачено") && screen.contains("Принят"))
            // The total after the compensation; paying does not change it.
            assertEquals(250.0, order(1)["total_price"].asDouble, 0.0)
            // The card is the user's now
            assertEquals("*1234", application.appComponent!!.getUserApi().fetchUser().blockingGet().cards.single().number)
        }
    }

    @Test
    fun sbpOrderOpensTheChosenBanksAppOnItsQrLink() {
        AppDriver().use { app ->
            val checkout = app.pickUpAt(app.openCheckout("79990000001"), "ул. Тверская, 7")
            app.pay(checkout, "СБП")
            app.typeEmail(checkout)
            app.click(R.id.btnSubmit, checkout)
            // The banks come from the SBP list's host, which the setting points at the stand-in
            val banks = app.waitFor("the banks") { latestDialog().listView.takeIf { it.count == 2 } }
            shadowOf(banks).performItemClick(1)
            // The started activity's data is the chosen bank's scheme placed before the host and
            // path of the order's qr_url. The backend builds that link from the request's Host
            // header and the order id.
            assertEquals("bank100000000002://127.0.0.1:8765/pay/1", app.onActivity { shadowOf(it).nextStartedActivity }.dataString)
            val screen = app.orderScreen()
            // Without the bank's page, an SBP order stays waiting for payment.
            assertTrue(screen, screen.contains("Ожидает оплаты") && screen.contains("СБП"))
        }
    }
}
