package ru.obterel.android.feature.burger

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import chat.ChatFragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.yandex.mapkit.mapview.MapView
import feature.referral.ReferralSystemFragment
import locationdialog.LocationDenialDialog
import loginflow.LoginFlowFragment
import java.time.Duration
import model.DepartmentInfo
import org.robolectric.shadows.ShadowToast
import ru.obterel.android.feature.order.current.OrderFragmentRemake
import ru.obterel.android.feature.order.current.dialog.cancel.CancelOrderDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.obterel.android.AppDriver
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import app.address.remove.RemoveAddressDialog
import model.Address
import ru.obterel.android.feature.burger.address.SavedAddressesRedesignFragment
import ru.obterel.android.feature.burger.address.dialog.edit.EditAddressesDialog
import ru.obterel.android.feature.burger.cards.SavedCardsFragment
import ru.obterel.android.view.component.AddressInputView
import ru.obterel.android.order
import ru.obterel.android.feature.bonus.details.BonusDetailsFragment
import ru.obterel.android.feature.bonus.registration.RegistrationBonusFragment
import ru.obterel.android.feature.burger.delivery.DeliveryConditionsFragment
import ru.obterel.android.feature.burger.departments.list.DepartmentsListFragment
import ru.obterel.android.feature.burger.departments.map.DepartmentsMapFragment
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.feature.feedback.FeedbackFragment
import ru.obterel.android.feature.profile.EditProfileFlowFragment
import ru.obterel.android.firebase.FireBaseMessagingService
import ru.obterel.android.row
import selmera.SelmeRaDialog

/** The drawer of the main tabs (the home's menu button) and the sections it opens, signed in, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DrawerJobsTest {

    /**
     * Read again from the application provider on each access.
     */
    private val application get() = ApplicationProvider.getApplicationContext<ObterelApplication>()

    /** Opens the drawer from the home's menu button; Robolectric draws no frames, so its slide is stepped as they would. */
    private fun AppDriver.openDrawer() {
        // Clicks the menu button only once the home is resumed.
        click(R.id.btnMenu, waitFor("the home") { fragment<HomeFragment>()?.takeIf { it.isResumed } })
        waitFor("the open drawer") {
            // Each check advances the main looper's clock by one 16 ms frame and runs
            // computeScroll. The drawer's slide thus moves forward until isDrawerOpen reports the
            // start drawer open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            it.requireViewById<DrawerLayout>(R.id.drawerLayout).apply { computeScroll() }.isDrawerOpen(GravityCompat.START)
        }
    }

    /** A shown view of the activity: an entry of the open drawer, a screen's view. */
    private fun AppDriver.shown(id: Int): View = waitFor("view ${id.toString(16)}") { it.findViewById<View>(id)?.takeIf(View::isShown) }

    /** The drawer's server entry (or departments entry) [title]. */
    private fun AppDriver.tapEntry(title: String) =
        waitFor(title) { it.requireViewById<RecyclerView>(R.id.rvNavigation).children.firstOrNull { (it as TextView).text == title } }.performClick()

    /**
     * Sends back through the activity's dispatcher, the same path the system back takes.
     */
    private fun AppDriver.back() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

    private fun AppDriver.backToHome() {
        back()
        // Waits until a home is resumed again after back.
        waitFor("the home") { fragment<HomeFragment>()?.takeIf { it.isResumed } }
    }

    /**
     * The text of each child, in order. It expects every child to be a TextView.
     */
    private fun lines(list: ViewGroup) = list.children.map { (it as TextView).text.toString() }.toList()

    /**
     * Returns and removes the next activity the app started, or null if there is none. Each call
     * consumes one.
     */
    private fun nextActivity(): Intent? = shadowOf(application).nextStartedActivity

    @Test
    @Config(qualifiers = "+ru") // Russian plurals
    fun theHeaderShowsARegisteredBonusCardAndTheUnreadChatMark() {
        AppDriver().use { app ->
            val phone = "79990000011"
            app.signInToHome(phone)
            app.openDrawer()
            // The bonus entry leads to registration, and its action button registers the card.
            app.shown(R.id.bonusCardRegistration).performClick()
            app.click(R.id.btnAction, app.waitForFragment<RegistrationBonusFragment>())
            val details = app.waitForFragment<BonusDetailsFragment>()
            val card = app.backend.profile(phone)!!["card"].asString
            app.waitFor("the card's number") { lines(details.requireView().requireViewById<ViewGroup>(R.id.itemsList)).contains("Карта №$card") }
            app.backToHome()

            app.openDrawer()
            app.shown(R.id.bonusCardInfo)
            // Once a card is registered, the header shows the points and the balance.
            assertEquals("100 бонусов" to "100 ₽", app.text(R.id.tvBonusPoints) to app.text(R.id.tvBalance))

            // The operator writes; the chat's push brings the message and the entry gets its mark
            val chat = app.shown(R.id.tvChat) as TextView
            // Index 2 of the relative compound drawables is the end drawable. It is empty before
            // any message arrives.
            assertNull(chat.compoundDrawablesRelative[2])
            app.backend.operatorMessage(phone, "Ваш заказ готовится")
            // A new service instance receives a chat push directly. The RemoteMessage is built
            // from a bundle holding the sender and the action.
            Robolectric.buildService(FireBaseMessagingService::class.java).create().get()
                .onMessageReceived(RemoteMessage(bundleOf("from" to "fcm", "action" to "show_chat")))
            // The chat entry gets its end drawable as the unread mark.
            app.waitFor("the unread mark") { chat.compoundDrawablesRelative[2] != null }
        }
    }

    @Test
    fun sideMenuLinksOpenTheirUrlOutsideOrInsideTheApp() {
        AppDriver().use { app ->
            app.signInToHome("79990000021")
            app.openDrawer()
            app.tapEntry("О нас")
            // The about entry starts an outside activity that views the URL.
            val about = nextActivity()!!
            assertEquals(Intent.ACTION_VIEW to "https://example.org/about", about.action to about.dataString)

            app.openDrawer()
            app.tapEntry("Доставка и оплата")
            app.waitForFragment<FeedbackFragment>()
            // The in-app entry opens the feedback screen and starts no activity.
            assertNull(nextActivity())
        }
    }

    @Test
    fun departmentsListAndMapShowTheShopsAndBackReturnsHome() {
        AppDriver().use { app ->
            // The user stands a kilometre north of the shop at Dinamo
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val locations = shadowOf(application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
                // Gives the fix the current time as its timestamp.
                latitude = 55.7993; longitude = 37.5594; time = System.currentTimeMillis()
            })
            app.signInToHome("79990000031")
            app.openDrawer()
            app.tapEntry("Рестораны")
            val list = app.waitForFragment<DepartmentsListFragment>().requireView() as RecyclerView

            // Every city's shops before a city is chosen, nearest first
            fun row(i: Int) = list.getChildAt(i)
            fun info(i: Int, id: Int) = row(i).requireViewById<TextView>(id).text.toString()
            // Three shops are listed, the nearest 1.0 km away, shown with a comma as the decimal
            // mark.
            app.waitFor("the shops by distance") { list.childCount == 3 && info(0, R.id.tvDistance) == "1,0 км" }
            // The shops of every city are ordered by distance from the user.
            assertEquals(listOf("Ленинградский пр-т, 36", "ул. Тверская, 7", "ул. Баумана, 44"), (0..2).map { info(it, R.id.tvDepartmentIndex) })
            assertEquals("ул. Тверская, 7, м. Охотный Ряд", info(1, R.id.tvDepartmentAddress))

            // A tap expands the shop: photos, call, route and its legal information
            row(1).performClick()
            // The expanded shop's photo list must be shown and hold two photos.
            app.waitFor("the expanded shop") { row(1).requireViewById<RecyclerView>(R.id.rvPhotos).takeIf { it.isShown }?.adapter?.itemCount == 2 }
            row(1).requireViewById<View>(R.id.btnCallDepartment).performClick()
            // The call button starts a tel: intent with the shop's phone.
            assertEquals("tel:+7 495 000-01-01", nextActivity()!!.dataString)
            row(1).requireViewById<View>(R.id.btnBuildRouteDepartment).performClick()
            // The route button starts a geo: intent with the coordinates as both centre and query,
            // and the address as a label with + in place of spaces.
            assertEquals("geo:55.7579,37.6117?q=55.7579,37.6117(ул.+Тверская,+7)", nextActivity()!!.dataString)
            row(1).requireViewById<View>(R.id.btnShowLegalInfo).performClick()
            // Idles so the legal-info dialog is shown before it is read.
            app.idle()
            val legal = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("ИНН 7700000000, г. Москва, ул. Тверская, 7", legal.requireViewById<TextView>(android.R.id.message).text.toString())
            legal.dismiss()

            // The map: a marker a shop, the filter by tag; no tag chosen shows them all again
            app.onActivity { it.requireViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select() }
            val map = app.waitForFragment<DepartmentsMapFragment>()
            // Counts only placemarks whose user data is a DepartmentInfo and skips any others.
            val markers = { map.requireView().requireViewById<MapView>(R.id.mapView).map.mapObjects.placemarks.filter { it.userData is DepartmentInfo } }
            fun visible() = markers().filter { it.isVisible }.map { (it.userData as DepartmentInfo).id }
            // Before filtering, all three shop ids are visible.
            assertEquals(listOf(101, 102, 201), visible())
            // Opens the tag dialog, toggles the tag, applies, and idles so the markers are
            // updated.
            fun filter(tag: String) {
                app.click(R.id.selmeRa, map)
                val dialog = app.waitForFragment<SelmeRaDialog>().requireView()
                dialog.requireViewById<ViewGroup>(R.id.tagsContainer).children.first { (it as TextView).text == tag }.performClick()
                dialog.requireViewById<View>(R.id.applyButton).performClick()
                app.idle()
            }
            filter("Сад")
            assertEquals(listOf(102), visible())
            // Choosing the same tag a second time clears it, so all three shops come back.
            filter("Сад")
            assertEquals(listOf(101, 102, 201), visible())

            // Only the approximate location is allowed at the prompt: the map still goes to the user
            val fine = Manifest.permission.ACCESS_FINE_LOCATION
            val coarse = Manifest.permission.ACCESS_COARSE_LOCATION
            // Both location permissions start denied, with a rationale to show for the fine one.
            shadowOf(application).denyPermissions(fine, coarse)
            shadowOf(application.packageManager).setShouldShowRequestPermissionRationale(fine, true)
            app.click(R.id.mLocateBtn, map)
            // The request the map's locate button made.
            val prompt = app.onActivity { shadowOf(it).lastRequestedPermission }
            // Grants only the coarse permission in the shadow, matching the results passed below.
            shadowOf(application).grantPermissions(coarse)
            app.onActivity {
                // Builds the results array in the request's order: granted for coarse and denied
                // for all the rest.
                it.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, prompt.requestedPermissions.map { p ->
                    if (p == coarse) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                }.toIntArray())
            }
            // The camera must reach the fix's exact latitude.
            app.waitFor("the map at the user") { map.requireView().requireViewById<MapView>(R.id.mapView).map.cameraPosition.target.latitude == 55.7993 }
            // No denial dialog is shown while the coarse permission is granted.
            assertNull(app.fragment<LocationDenialDialog>())

            app.backToHome()
            // Back from the map returns to the home, and the map fragment is gone.
            assertNull(app.fragment<DepartmentsMapFragment>())
        }
    }

    @Test
    fun deliveryConditionsShowTheChosenCitysAreas() {
        AppDriver().use { app ->
            app.signInToHome("79990000041")
            app.openDrawer()
            app.tapEntry("Условия доставки")
            val screen = app.waitForFragment<DeliveryConditionsFragment>()
            val list = screen.requireView().requireViewById<ViewGroup>(R.id.itemsList)
            // With no city chosen, the screen asks for one and never requests the departments.
            app.waitFor("no city") { lines(list) == listOf("Выберите город, чтобы узнать условия доставки") }
            // The departments request is made only once a city is known.
            assertFalse(app.backend.requests().contains("GET cities/departments"))
            app.backToHome()

            // Sets the city directly in the app cache, and the next opening of the screen uses it.
            application.appCache.cityId = 1
            app.openDrawer()
            app.tapEntry("Условия доставки")
            val areas = app.waitForFragment<DeliveryConditionsFragment>().requireView().requireViewById<ViewGroup>(R.id.itemsList)
            app.waitFor("Moscow's areas") { lines(areas).isNotEmpty() }
            // Each area takes one row: its name, the delivery price, and the order sum above which
            // delivery is free, on separate lines.
            assertEquals(
                listOf("Центр\nДоставка 150 ₽\nБесплатно от 990 ₽", "Север\nДоставка 250 ₽\nБесплатно от 1500 ₽"),
                lines(areas),
            )
        }
    }

    @Test
    fun chatShowsTheMessagesAndSendsOne() {
        AppDriver().use { app ->
            val phone = "79990000051"
            app.signInToHome(phone)
            app.backend.operatorMessage(phone, "Здравствуйте! Чем помочь?")
            app.openDrawer()
            app.shown(R.id.tvChat).performClick()
            val chat = app.waitForFragment<ChatFragment>()
            val messages = { lines(chat.requireView().requireViewById<ViewGroup>(R.id.messagesList)) }
            app.waitFor("the operator's message") { messages() == listOf("Здравствуйте! Чем помочь?") }

            val field = app.view(R.id.etMessage, chat) as EditText
            field.setText("   ")
            app.click(R.id.btnSend, chat)
            assertFalse(app.backend.requests().contains("POST chat/sendMessage"))

            field.setText("Где мой заказ?")
            app.click(R.id.btnSend, chat)
            app.waitFor("the message sent and shown") { messages() == listOf("Здравствуйте! Чем помочь?", "Где мой заказ?") }
            assertEquals(listOf("Здравствуйте! Чем помочь?", "> Где мой заказ?"), app.backend.chatTexts(phone))
            // The input is cleared after a send.
            assertEquals("", field.text.toString())
        }
    }

    @Test
    fun ordersListDetailsCancelAndTheCurrentDeliveryOrder() {
        AppDriver().use { app ->
            app.signInToHome("79990000061")
            val delivery = app.order("79990000061", 1002, delivery = """{"delivery_type":"delivery","city_id":1,"address":{"city_id":1,"street":"ул. Тверская","house":"12","flat":"5","lat":55.7614,"lng":37.6086}}""")
            val pickup = app.order("79990000061", 1001)
            app.openDrawer()
            app.shown(R.id.tvOrders).performClick()
            var screen = app.waitForFragment<OrderFragmentRemake>()
            val list = { lines(screen.requireView().requireViewById(R.id.ordersList)) }
            // Only the text before " от" is compared, with the id after "0000", so id 12 reads
            // "Заказ №000012". The later pickup order comes first.
            app.waitFor("both orders, newest first") { list().map { it.substringBefore(" от") } == listOf("Заказ №0000$pickup", "Заказ №0000$delivery") }

            // The pickup order: cancelled for a reason, none is refused
            app.waitFor("the pickup order") { (screen.requireView().requireViewById<ViewGroup>(R.id.ordersList).getChildAt(0)) }.performClick()
            // The details are a new resumed OrderFragmentRemake instance, different from the
            // list's.
            screen = app.waitFor("its details") { app.fragment<OrderFragmentRemake>()?.takeIf { it != screen && it.isResumed } }
            app.waitFor("the pickup place and the cancel offer") { list().containsAll(listOf("ул. Тверская, 7", "Отменить заказ")) }
            // The last row is the cancel offer. In the dialog, child 0 is the reason field and
            // child 1 submits it.
            fun cancel(reason: String) {
                app.waitFor("the cancel offer") { screen.requireView().requireViewById<ViewGroup>(R.id.ordersList).children.last() }.performClick()
                val dialog = app.waitForFragment<CancelOrderDialog>().requireView() as ViewGroup
                (dialog.getChildAt(0) as EditText).setText(reason)
                dialog.getChildAt(1).performClick()
            }
            cancel("")
            // An empty reason is refused with a toast.
            app.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Укажите причину отмены" }
            cancel("Передумал")
            // A cancelled order's first row reads as cancelled, and the offer is gone.
            app.waitFor("the order cancelled") { list().firstOrNull() == "Отменён" && "Отменить заказ" !in list() }

            // The current order on the home is the delivery one, with its address
            app.back()
            // Two backs: from the details to the list, then from the list to the home.
            app.backToHome()
            val home = app.fragment<HomeFragment>()!!
            // Waits until the current-orders row is shown and lists only the delivery order, then
            // taps its first row.
            app.waitFor("the current order") { home.requireView().requireViewById<RecyclerView>(R.id.rvCurrentOrders).takeIf { it.isShown && home.currentOrdersAdapter.currentList.map { it.id } == listOf(delivery) }?.getChildAt(0) }.performClick()
            screen = app.waitForFragment<OrderFragmentRemake>()
            // The delivery details include the flat after the house.
            app.waitFor("the delivery address") { "ул. Тверская, 12, кв. 5" in list() }
        }
    }

    @Test
    fun savedAddressesShowEditAndDelete() {
        AppDriver().use { app ->
            app.signInToHome("79990000071")
            val api = application.appComponent!!.getUserApi()
            // Two addresses are saved through the user API before the section is opened.
            listOf("ул. Арбат" to "10", "ул. Тверская" to "12").forEach { (street, house) ->
                api.setAddress(Address(cityId = 1, city = "Москва", street = street, house = house, flat = "1", lat = 55.75, lng = 37.6)).blockingGet()
            }
            app.openDrawer()
            app.shown(R.id.tvAddresses).performClick()
            val screen = app.waitForFragment<SavedAddressesRedesignFragment>()
            val list = screen.requireView().requireViewById<ViewGroup>(R.id.itemsList)
            fun open(line: String): EditAddressesDialog {
                app.waitFor(line) { list.children.firstOrNull { (it as TextView).text == line } }.performClick()
                return app.waitForFragment<EditAddressesDialog>()
            }
            // Sorted, because the order of the list is not checked here.
            app.waitFor("both addresses") { lines(list).sorted() == listOf("Москва, ул. Арбат, 10", "Москва, ул. Тверская, 12") }

            // A flat is asked for; the house changed, the address is saved
            var dialog = open("Москва, ул. Арбат, 10")
            val flat = app.view(R.id.editAddressFlatTil, dialog) as AddressInputView
            // The request count before the empty save, used to show that nothing was sent.
            val requests = app.backend.requests().size
            flat.setText("")
            app.click(R.id.btnSave, dialog)
            // An empty flat tints the field's background and sends no request.
            assertTrue((flat.getChildAt(0) as EditText).backgroundTintList != null)
            assertEquals(requests, app.backend.requests().size)
            flat.setText("7")
            (app.view(R.id.edtHouse, dialog) as AddressInputView).setText("11")
            app.click(R.id.btnSave, dialog)
            app.waitFor("the house changed") { "Москва, ул. Арбат, 11" in lines(list) }
            // single fails unless exactly one saved address is on that street. Its flat must now
            // be 7.
            assertEquals("7", api.getUserAddresses(null, null).blockingGet().single { it.street == "ул. Арбат" }.flat)

            // The other one deleted, once confirmed
            dialog = open("Москва, ул. Тверская, 12")
            app.click(R.id.btnDelete, dialog)
            // Deleting asks for confirmation first.
            app.click(R.id.buttonConfirm, app.waitForFragment<RemoveAddressDialog>())
            app.waitFor("one address left") { lines(list) == listOf("Москва, ул. Арбат, 11") }
            assertEquals(listOf("ул. Арбат"), api.getUserAddresses(null, null).blockingGet().map { it.street })
            app.backToHome()
        }
    }

    @Test
    fun savedCardsOfCardPaymentsTakeADefaultAndLoseOne() {
        AppDriver().use { app ->
            val phone = "79990000081"
            // Two orders paid by card on the bank's page save both cards, the first the default
            listOf("4111111111111111", "5555555555554444").forEach { card ->
                val id = app.order(phone, 1001, payment = 2)
                val connection = java.net.URL("http://127.0.0.1:${app.backend.port}/pay/$id").openConnection() as java.net.HttpURLConnection
                connection.instanceFollowRedirects = false
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write("card=$card".toByteArray()) }
                assertEquals(302, connection.responseCode)
            }
            app.signInToHome(phone)
            app.openDrawer()
            app.shown(R.id.tvPayCards).performClick()
            val screen = app.waitForFragment<SavedCardsFragment>()
            val rows = screen.binding.savedCardsRecyclerView
            // The row is found by the card's last four digits.
            app.waitFor("the other card made default") { rows.row(R.id.e, "*4444") }.requireViewById<View>(R.id.d).performClick()
            app.waitFor("the first card deleted") { rows.row(R.id.e, "*1111") }.requireViewById<View>(R.id.b).performClick()
            // Only one card row is left in the list.
            app.waitFor("one card left") { rows.childCount == 1 }
            // Saving returns to the home.
            app.click(R.id.save, screen)
            app.waitFor("back on the home") { app.fragment<HomeFragment>()?.takeIf { it.isResumed } }
            val cards = app.backend.profile(phone)!!.getAsJsonArray("saved_cards").map { it.asJsonObject }
            assertEquals(listOf("**** 4444" to true), cards.map { it["number"].asString to it["is_selected"].asBoolean })
        }
    }

    @Test
    fun referralShowsTheProfilesCodeAndSharesIt() {
        AppDriver().use { app ->
            val phone = "79990000091"
            app.signInToHome(phone)
            val code = app.backend.profile(phone)!!.getAsJsonObject("referral")["code"].asString
            app.openDrawer()
            app.shown(R.id.tvRefferalSystem).performClick()
            val referral = app.waitForFragment<ReferralSystemFragment>()
            assertEquals(code, app.text(R.id.code, referral))
            app.click(R.id.shareButton, referral)
            // The started activity's EXTRA_INTENT holds the share intent. The typed
            // getParcelableExtra needs API 33 or later.
            val shared = nextActivity()!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            // The shared text ends with the profile's code.
            assertEquals("Дарю скидку 10% на первый заказ в «Обеде»: код $code", shared.getStringExtra(Intent.EXTRA_TEXT))
            app.backToHome()
        }
    }

    @Test
    fun editProfileShowsSavesAndLeaves() {
        AppDriver().use { app ->
            val phone = "79990000101"
            app.signInToHome(phone)
            fun open(): EditProfileFlowFragment {
                app.openDrawer()
                app.shown(R.id.tvName).performClick()
                return app.waitForFragment<EditProfileFlowFragment>()
            }
            var profile = open()
            val sms = app.view(R.id.smsPushCheckbox, profile) as CheckBox
            // The SMS box follows the server's subscription, while the email box starts unchecked.
            app.waitFor("the server's subscriptions") { sms.isChecked }
            assertFalse((app.view(R.id.emailSubscription, profile) as CheckBox).isChecked)

            // A wrong email is refused on the screen
            fun field(id: Int) = (app.view(id, profile) as ViewGroup).getChildAt(0) as EditText
            // The submit button reads as a save.
            assertEquals("Сохранить", app.text(R.id.submitButton, profile))
            field(R.id.regNameInputLayout).setText("Анна")
            field(R.id.regEmailInputLayout).setText("anna@")
            app.click(R.id.submitButton, profile)
            // An email without a domain is refused, and no profile request is sent.
            assertFalse(app.backend.requests().contains("POST user/profile"))

            field(R.id.regEmailInputLayout).setText("anna@example.org")
            // Opens the gender dialog, then idles so it is shown and the item at position 1 can be
            // clicked.
            field(R.id.regGenderInputLayout).performClick()
            app.idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
            field(R.id.regBirthdayInputLayout).performClick()
            app.idle()
            val sheet = ShadowDialog.getLatestDialog()
            // The month is zero-based, so 4 is May and 1990-05-20 is stored.
            sheet.requireViewById<DatePicker>(R.id.birthDatePicker).updateDate(1990, 4, 20)
            sheet.requireViewById<View>(R.id.saveButton).performClick()
            // Toggles both subscriptions, so email turns on and SMS turns off.
            app.click(R.id.emailSubscription, profile)
            sms.performClick()
            app.click(R.id.submitButton, profile)
            app.waitFor("saved at the stand-in") { app.backend.profile(phone)!!["sex"]?.asInt == 2 }
            val saved = app.backend.profile(phone)!!
            // is_subscribed is false now that the SMS box is off, and is_subscribed_email is true.
            assertEquals(listOf("Анна", "anna@example.org", "1990-05-20", "false", "true"),
                listOf("first_name", "email", "birthday", "is_subscribed", "is_subscribed_email").map { saved[it].asString })
            // Saving returns to the home.
            app.waitFor("back on the home") { app.fragment<HomeFragment>()?.isResumed }

            // Opened again, the fields show what the server holds
            profile = open()
            // On reopening, the boxes show the saved state.
            app.waitFor("the saved fields") { (app.view(R.id.emailSubscription, profile) as CheckBox).isChecked }
            assertFalse((app.view(R.id.smsPushCheckbox, profile) as CheckBox).isChecked)
            // The gender chosen at position 1 is shown as its label.
            assertEquals("Женский", field(R.id.regGenderInputLayout).text.toString())
            assertTrue(field(R.id.regBirthdayInputLayout).text.contains("1990"))

            // Log out from the toolbar, then sign in again and delete the profile
            val toolbar = (profile.requireView() as ViewGroup).findToolbar()
            // Runs the toolbar's first menu item, which brings up the log-out confirmation.
            app.onActivity { toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0) }
            app.idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Confirming logs out to the login flow and clears the stored token.
            app.waitForFragment<LoginFlowFragment>()
            assertNull(application.appComponent!!.getCredentialStore().token)
            // Signs in again with the same phone before deleting the profile.
            app.signIn(phone)
            profile = open()
            app.click(R.id.removeProfile, profile)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            app.waitFor("the profile removed") { app.backend.profile(phone) == null }
            app.waitForFragment<LoginFlowFragment>()
        }
    }

    /**
     * Searches depth-first for the first Toolbar among the children. A subtree without one throws,
     * runCatching turns that into null, and the search goes on to the next child. If no child
     * holds a toolbar, NoSuchElementException is thrown.
     */
    private fun ViewGroup.findToolbar(): Toolbar =
        children.firstNotNullOfOrNull { it as? Toolbar ?: (it as? ViewGroup)?.let { group -> runCatching { group.findToolbar() }.getOrNull() } }
            ?: throw NoSuchElementException("no toolbar")
}
