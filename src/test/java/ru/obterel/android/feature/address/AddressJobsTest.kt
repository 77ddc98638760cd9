package ru.obterel.android.feature.address

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import model.Address
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.obterel.android.AppDriver
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.Screens
import ru.obterel.android.feature.address.screen.city.SelectCityDialog
import ru.obterel.android.feature.address.screen.city.SelectCityFragment
import ru.obterel.android.feature.address.screen.map.SelectAddressOnMapFragment
import ru.obterel.android.feature.address.screen.search.SelectDeliverySearchDialog
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.row
import start.StartFragment
import terms.DeliveryTermsDialog

/** The city, the delivery address on the map and pickup, from the start against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AddressJobsTest {

    /**
     * Read again from the application on each access, so it always gives the app's current cache.
     */
    private val cache get() = ApplicationProvider.getApplicationContext<ObterelApplication>().appCache

    /**
     * The !! fails the test if the application has no component yet.
     */
    private val AppDriver.appComponent get() = ApplicationProvider.getApplicationContext<ObterelApplication>().appComponent!!

    /** How the stand-in's cart goes: its city, way, and the delivery's street and house or the pickup's department. */
    private fun AppDriver.cartDelivery(): String {
        // Needs a stored token, so the !! fails the test for a guest.
        val cart = backend.cart(cache.token!!)
        // A missing key and a JSON null both give null, which listOfNotNull then drops.
        fun value(key: String) = cart[key]?.takeUnless { it.isJsonNull }?.asString
        val address = cart.getAsJsonObject("address")?.let { "${it["street"].asString}, ${it["house"].asString}" }
        // Joins the city id, the way, then street and house or the department id. A pickup in city
        // 2 at department 201 gives "2 self 201", delivery gives "1 delivery <street>, <house>",
        // and a cart with only its city gives "2".
        return listOfNotNull(value("city_id"), value("delivery_type"), address, value("restaurant_id")).joinToString(" ")
    }

    /** The map once it shows [city]. */
    private fun AppDriver.map(city: String) = waitFor("the map of $city") {
        // Only a resumed map whose city button shows the city counts, so a map still being
        // replaced is not returned.
        fragment<SelectAddressOnMapFragment>()?.takeIf { it.isResumed && it.binding.btnCurrentCity.text.toString() == city }
    }

    /** The home's address line, to the map. */
    private fun AppDriver.openMap(home: HomeFragment, city: String): SelectAddressOnMapFragment = cityAnswered {
        // The home's address block opens the map.
        click(R.id.cntrAddress, home)
        map(city)
    }

    /** The titles of the map's delivery-way tabs, the selected one in brackets. */
    private fun SelectAddressOnMapFragment.tabs() = binding.deliveryTypeSelector.let { tabs ->
        (0 until tabs.childCount).map(tabs::getChildAt).joinToString(" ") { tab ->
            tab.requireViewById<TextView>(R.id.title).text.let { if (tab.isSelected) "[$it]" else "$it" }
        }
    }

    private fun SelectAddressOnMapFragment.bubble() = binding.bubble.let { bubble ->
        (0 until bubble.childCount).map(bubble::getChildAt).filterIsInstance<TextView>().joinToString(" ") { it.text }.trim().replace('\u00a0', ' ')
    }

    /**
     * The title and subtitle joined with " / ", for example the street and house over the city.
     */
    private fun SelectAddressOnMapFragment.address() = "${binding.addressTitle.text} / ${binding.addressSubtitle.text}"

    /** The user drags the map so that its centre is at the point. */
    private fun AppDriver.drag(map: SelectAddressOnMapFragment, lat: Double, lng: Double) =
        onActivity { map.binding.mapView.map.moveByGestures(CameraPosition(Point(lat, lng), 15f, 0f, 0f)) }

    /** The department's marker on the map, tapped. */
    private fun AppDriver.tapDepartment(map: SelectAddressOnMapFragment, address: String) = onActivity {
        // Finds the placemark by its department's title. The cast fails if a placemark holds any
        // other kind of user data.
        map.binding.mapView.map.mapObjects.placemarks.first { (it.userData as addressmodel.AddressModel.Department).title == address }
            .tap(Point(0.0, 0.0))
    }

    /** The home's header: the way, then the address (or the city). */
    private fun AppDriver.header(home: HomeFragment) =
        "${text(R.id.tvDeliveryInfo, home).substringBefore(" ·")} ${home.binding.tvAddressStreet.text} ${home.binding.tvAddressNumber.text}".trim()

    private fun AppDriver.confirm(map: SelectAddressOnMapFragment): HomeFragment {
        // The confirm button stays disabled until a deliverable address or a department is chosen.
        waitFor("confirm enabled") { map.binding.addressButton.isEnabled }
        click(R.id.addressButton, map)
        // Only a resumed home ends the wait.
        return waitFor("the home") { fragment<HomeFragment>()?.takeIf { it.isResumed } }
    }

    @Test
    fun cityListThenCityDialogSetTheCartsCityAndMoveTheMap() {
        AppDriver().use { app ->
            // The login flow's "delivery" route: after sign-in, the full-screen city list over the map
            app.waitForFragment<StartFragment>()
            // Opens the login flow on its "delivery" route, with the start screen's class name
            // passed as the last argument.
            app.onActivity { it.router.navigateTo(Screens.login("delivery", false, true, StartFragment::class.java.canonicalName!!)) }
            app.signIn()
            val list = app.waitForFragment<SelectCityFragment>()
            val rows = list.requireView().requireViewById<RecyclerView>(R.id.citiesList)
            // Finds the list row whose text1 reads the city and taps it.
            app.waitFor("Казань in the list") { rows.row(android.R.id.text1, "Казань") }.performClick()
            var map = app.map("Казань")
            // After a city is picked from the list, the map shows only the pickup tab, and it is
            // selected.
            assertEquals("[Самовывоз]", map.tabs())
            app.waitFor("the cart in Казань") { app.cartDelivery() == "2" }
            assertEquals(2, cache.cityId)
            // The city dialog from the map's city button, to Москва and back to Казань
            for ((city, cart) in listOf("Москва" to "1", "Казань" to "2")) {
                // The city button takes one tap a second (of the wall clock)
                Thread.sleep(1100)
                // Opens the city dialog from the map's city button.
                app.click(R.id.btnCurrentCity, map)
                val dialogRows = app.waitForFragment<SelectCityDialog>().requireView().requireViewById<RecyclerView>(R.id.citiesList)
                val row = app.waitFor("$city in the dialog") { dialogRows.row(android.R.id.text1, city) }
                // The map is fetched again after each choice and must show the new city on its
                // button.
                map = app.cityAnswered { row.performClick(); app.map(city) }
                app.waitFor("the cart in $city") { app.cartDelivery() == cart }
            }
            // After going to the other city and back, the camera's longitude matches within 1e-6.
            assertEquals(49.1221, map.binding.mapView.map.cameraPosition.target.longitude, 1e-6)
            // Pickup in Казань ends the flow on the home
            app.tapDepartment(map, "ул. Баумана, 44")
            // The department tap enables confirm, which returns to the home.
            val home = app.confirm(map)
            app.waitFor("pickup at 201 in the cart") { app.cartDelivery() == "2 self 201" }
            app.waitFor("the home's way and city") { app.header(home) == "Самовывоз Казань" }
        }
    }

    @Test
    fun deliveryAddressFromTheMapChipSearchAndLocationGoesToTheCart() {
        AppDriver().use { app ->
            val home = app.signInToHome()
            app.appComponent.getUserApi().setAddress(Address(cityId = 1, city = "Москва", street = "ул. Арбат", house = "10", lat = 55.7515, lng = 37.5960)).blockingGet()
            val map = app.openMap(home, "Москва")
            // Opened from the home, the map asks for the location at once
            val asked = app.onActivity { shadowOf(it).lastRequestedPermission }
            // The saved address's chip: its price and time
            app.waitFor("the chip") { map.binding.cgUserAddresses.getChildAt(0) }.performClick()
            // The chip prices the saved address, and the bubble and both address lines must match
            // at once.
            app.waitFor("Арбат's price and time") { map.bubble() == "40 мин Доставка 150 ₽" && map.address() == "ул. Арбат, 10 / Москва" }
            // The address at the map's centre: a house, a street without a house, a point outside every zone
            app.drag(map, 55.7614, 37.6086)
            // A point with a house gives a full address and enables confirm.
            app.waitFor("Тверская 12") { map.address() == "ул. Тверская, 12 / Москва" && map.binding.addressButton.isEnabled }
            app.drag(map, 55.7640, 37.6060)
            // A point on a street without a house shows only the street.
            app.waitFor("Тверская without a house") { map.address() == "ул. Тверская / Москва" }
            app.drag(map, 55.65, 37.60)
            // A point outside every zone shows the no-delivery text in the bubble.
            app.waitFor("no delivery there") { map.bubble() == "Сюда мы пока не доставляем" }
            // Confirm stays disabled where there is no delivery.
            assertFalse(map.binding.addressButton.isEnabled)
            // Search, with no location known: the found house is placed (geo/coordinates) and priced
            app.click(R.id.addressTitle, map)
            val search = app.waitForFragment<SelectDeliverySearchDialog>()
            // Types into the search dialog and taps the first result.
            onSearch(app, search, "ленинградский 80")
            // The found house falls in the zone whose delivery costs 250.
            app.waitFor("the north zone's terms") { map.address() == "Ленинградский пр-т, 80 / Москва" && map.bubble().endsWith("Доставка 250 ₽") }
            app.click(R.id.btnDeliveryTerms, map)
            val terms = app.waitForFragment<DeliveryTermsDialog>().requireView().requireViewById<ViewGroup>(R.id.terms)
            // The second row of the terms, with non-breaking spaces turned into plain ones.
            assertEquals("Минимальная сумма заказа 800 ₽", (terms.getChildAt(1) as TextView).text.toString().replace('\u00a0', ' '))
            // The dismiss is posted on the terms view, so it runs later on the main thread.
            terms.post { app.fragment<DeliveryTermsDialog>()!!.dismiss() }
            // The location, once it is allowed
            val locations = app.appComponent.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Enables GPS and gives it a last known fix stamped with the current time.
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 55.7579
                longitude = 37.6117
                time = System.currentTimeMillis()
            })
            app.onActivity {
                // Grants the permissions the map requested, then reports the result to the
                // activity. IntArray(2) holds two zeros, and 0 is PERMISSION_GRANTED, so this
                // expects the request to have named two permissions.
                shadowOf(it.application).grantPermissions(*asked.requestedPermissions)
                it.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2))
            }
            // With a location now available, the map moves to the user and shows the address
            // there.
            app.waitFor("Тверская 7") { map.address() == "ул. Тверская, 7 / Москва" }
            val back = app.confirm(map)
            app.waitFor("delivery to Тверская 7 in the cart") { app.cartDelivery() == "1 delivery ул. Тверская, 7" }
            app.waitFor("the home's way and address") { app.header(back) == "Доставка ул. Тверская, 7" }
        }
    }

    /**
     * Reads the dialog's layout by position: child 0 is the search field, and child 1 is a group
     * whose first child is the first result.
     */
    private fun onSearch(app: AppDriver, search: SelectDeliverySearchDialog, words: String) {
        val box = search.requireView() as ViewGroup
        app.onActivity { (box.getChildAt(0) as EditText).setText(words) }
        // The as? gives null until a TextView result is in place.
        app.waitFor("the found house") {
            (box.getChildAt(1) as ViewGroup).getChildAt(0) as? TextView
        }.performClick()
    }

    @Test
    fun pickupTabFollowsTheTapAndTheDepartmentGoesToTheCart() {
        AppDriver().use { app ->
            val home = app.skipToHome()
            val map = app.openMap(home, "Москва")
            // The map opens from the home with delivery selected and a prompt to mark the address.
            assertEquals("[Доставка] Самовывоз / Укажите адрес доставки на карте", "${map.tabs()} / ${map.binding.addressTitle.text}")
            // The second tab switches to pickup.
            app.onActivity { map.binding.deliveryTypeSelector.getChildAt(1).performClick() }
            assertEquals("Доставка [Самовывоз] / Выберите ресторан на карте", "${map.tabs()} / ${map.binding.addressTitle.text}")
            // Confirm stays disabled until a department is tapped.
            assertFalse(map.binding.addressButton.isEnabled)
            app.tapDepartment(map, "ул. Тверская, 7")
            // Tapping the department fills the title with its address and the subtitle with the
            // text after the slash.
            assertEquals("ул. Тверская, 7 / Охотный Ряд", map.address())
            val back = app.confirm(map)
            // The cart's way becomes pickup at department 101 in city 1.
            app.waitFor("pickup at 101 in the cart") { app.cartDelivery() == "1 self 101" }
            app.waitFor("the home's way and city") { app.header(back) == "Самовывоз Москва" }
        }
    }
}
