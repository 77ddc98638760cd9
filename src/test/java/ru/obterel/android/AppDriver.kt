package ru.obterel.android

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import catalog.CatalogContent
import io.appmetrica.analytics.internal.IAppMetricaService
import java.net.HttpURLConnection
import java.net.URL
import model.Cart
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import io.reactivex.rxjava3.subjects.BehaviorSubject
import ru.obterel.android.feature.cart.delivery.CartDeliveryFragment
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.feature.login.LoginFromCartFragment
import start.StartFragment

/**
 * Drives the app as a user would: starts it from the launcher intent with the backend stand-in
 * running, clicks its views and waits for what the stand-in's answers bring to the screen.
 */
class AppDriver : AutoCloseable {

    val backend: BackendStandIn = BackendStandIn().start()

    var scenario: ActivityScenario<MainActivity> = run {
        val context = ApplicationProvider.getApplicationContext<Context>()
        ActivityScenario.launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    }
        private set

    /** Closes the activity and starts it again with [intent] (a push's, or the launcher's), the app and the stand-in running on. */
    fun relaunch(intent: Intent = ApplicationProvider.getApplicationContext<Context>().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }) {
        scenario.close()
        scenario = ActivityScenario.launch(intent)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T> onActivity(block: (MainActivity) -> T): T {
        idle()
        var result: T? = null
        scenario.onActivity { result = block(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** Waits (idling the main looper) until [probe] gives a value that isn't null or false. */
    fun <T : Any> waitFor(what: String, probe: (MainActivity) -> T?): T {
        repeat(600) {
            val value = runCatching { onActivity(probe) }.getOrNull()
            if (value != null && value != false) return value
            Thread.sleep(25)
        }
        fail("Timed out waiting for $what; showing " + fragments().map { it.javaClass.simpleName })
        throw IllegalStateException()
    }

    /** Every fragment added, in every fragment manager below the activity. */
    fun fragments(): List<Fragment> {
        fun below(manager: FragmentManager): List<Fragment> =
            manager.fragments.flatMap { listOf(it) + below(it.childFragmentManager) }
        var all = emptyList<Fragment>()
        scenario.onActivity { all = below(it.supportFragmentManager) }
        return all
    }

    inline fun <reified F : Fragment> fragment(): F? = fragments().filterIsInstance<F>().lastOrNull { it.isAdded }

    inline fun <reified F : Fragment> waitForFragment(): F =
        waitFor(F::class.java.simpleName) { fragments().filterIsInstance<F>().lastOrNull { it.isResumed && it.view != null } }

    /** The shown view [id] of [fragment] (or of the activity). */
    fun view(id: Int, fragment: Fragment? = null): View =
        waitFor("view ${id.toString(16)}") { activity ->
            (fragment?.requireView()?.findViewById(id) ?: activity.findViewById<View>(id))?.takeIf { it.isShown }
        }

    fun click(id: Int, fragment: Fragment? = null) {
        view(id, fragment).performClick()
        idle()
    }

    fun text(id: Int, fragment: Fragment? = null): String = (view(id, fragment) as TextView).text.toString()

    /** The lines of the app's cart at the stand-in: product id to quantity. */
    fun cartLines(): List<Pair<Int, Double>> =
        backend.cartLines(ApplicationProvider.getApplicationContext<ObterelApplication>().appCache.token!!)

    /** The app's own cart, the one that its screens show first. */
    fun appCart(): Cart? =
        (ApplicationProvider.getApplicationContext<ObterelApplication>().appComponent!!.getCartApi().observeCartChanges() as BehaviorSubject<*>).value as? Cart

    /** Waits until the app's own cart has lines: the answer to a tap that added them has come, as it has before a user's next tap. */
    fun waitForAppCartLines() = waitFor("the lines in the app's cart") { appCart()?.items?.isNotEmpty() }

    /**
     * [choose], which opens the map or picks its city and so sends that city to the cart, then the
     * answer in the app's cart: one that came after the next tap's own would put back the cart from before that tap.
     */
    fun <T> cityAnswered(choose: () -> T): T {
        val sent = backend.requests().count { it == "POST cart/city" }
        val chosen = choose()
        waitFor("the city's answer in the app's cart") {
            backend.requests().count { it == "POST cart/city" } > sent &&
                appCart()?.updatedAt == backend.cart(ApplicationProvider.getApplicationContext<ObterelApplication>().appCache.token!!)["updated_at"].asString
        }
        return chosen
    }

    /** A tap on the right (add) or left (take off) half of the counter of the menu's card [title]. */
    fun tapCounter(home: HomeFragment, title: String, add: Boolean) {
        val list = home.requireView().requireViewById<RecyclerView>(R.id.rvCatalog)
        list.scrollToPosition(home.catalogAdapter.currentList.indexOfFirst { (it as? CatalogContent.CatalogItem)?.title == title })
        val card = waitFor("the card $title") { list.row(R.id.tvTitle, title) }
        val counter = card.requireViewById<View>(R.id.counter)
        val x = if (add) counter.width * 0.75f else counter.width * 0.25f
        val down = SystemClock.uptimeMillis()
        counter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 1f, 0))
        counter.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, x, 1f, 0))
        idle()
    }

    /**
     * Once the app's cart has lines (the cart screen shows it first, and leaves if it is empty), the
     * home's cart button, then the cart once its own load is over: its overlay hides the lines until
     * then, and an answer that comes after a tap's would show the cart from before the tap.
     */
    fun openCart(home: HomeFragment): CartDeliveryFragment {
        waitForAppCartLines()
        click(R.id.btnToCart, home)
        val cart = waitForFragment<CartDeliveryFragment>()
        waitFor("the cart loaded") { !cart.requireView().requireViewById<View>(R.id.additionalInclude).isShown }
        return cart
    }

    /** On the sign-in screen that shows: the phone, the SMS code the stand-in sent to it, then "Войти". */
    fun signIn(phone: String = "79990000001") {
        val screen = waitForFragment<LoginFromCartFragment>()
        (view(R.id.etPhone, screen) as EditText).setText(phone)
        click(R.id.btnGetCode, screen)
        val code = waitFor("the SMS code") { backend.smsCode(phone) }
        (view(R.id.etCode, screen) as EditText).setText(code)
        click(R.id.btnLogin, screen)
    }

    /** "Войти" on the start screen and sign-in, then the home with the stand-in's menu. */
    fun signInToHome(phone: String = "79990000001"): HomeFragment {
        click(R.id.btnLogin, waitForFragment<StartFragment>())
        signIn(phone)
        return waitFor("the menu on the home") { fragment<HomeFragment>()?.takeIf { it.catalogAdapter.currentList.isNotEmpty() } }
    }

    /** "Пропустить" on the start screen, then the home with the stand-in's menu. */
    fun skipToHome(): HomeFragment {
        click(R.id.btnSkip)
        return waitFor("the menu on the home") { fragment<HomeFragment>()?.takeIf { it.catalogAdapter.currentList.isNotEmpty() } }
    }

    override fun close() {
        scenario.close()
        backend.stop()
    }
}

/** The shown row of this list whose text view [id] reads [text]. */
fun RecyclerView.row(id: Int, text: String): View? =
    (0 until childCount).map(::getChildAt).firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }

/** The session token the app keeps, null for a guest. */
fun AppDriver.token(): String? = ApplicationProvider.getApplicationContext<ObterelApplication>().appComponent!!.getCredentialStore().token

/** The screen in the activity's container, and the one in the main tabs' container. */
val MainActivity.screen: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.container)

val MainActivity.tab: Fragment?
    get() = (screen as? MainTabsFragment)?.childFragmentManager?.findFragmentById(R.id.mainTabsContainer)

/**
 * Orders [productIds] (one each, with [promoCode] if given) as the user [phone], straight at the
 * stand-in as another client of the account would (its own sign-in and cart), got as [delivery]
 * says (a pickup in Moscow unless given), paid as [payment] says (cash unless given); gives the order's id.
 */
fun AppDriver.order(
    phone: String,
    vararg productIds: Int,
    promoCode: String? = null,
    delivery: String = """{"delivery_type":"self","city_id":1,"restaurant_id":101}""",
    payment: Int = 1,
): Int {
    val cart = "test-cart-" + System.nanoTime()
    var token = ""
    fun call(path: String, body: String): JSONObject {
        val connection = URL("http://127.0.0.1:${backend.port}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.setRequestProperty("Authorization", "Bearer $token")
        connection.setRequestProperty("Shared-Cart", cart)
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        return JSONObject(connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
    }
    call("user/register", """{"phone":"$phone","type":"sms"}""")
    token = call("user/login", """{"phone":"$phone","code":"${backend.smsCode(phone)}"}""").getString("token")
    productIds.forEach { call("cart/product", """{"product_id":$it,"quantity":1}""") }
    promoCode?.let { call("cart/promocode", """{"promocode":"$it"}""") }
    call("cart/delivery", delivery)
    call("cart/payment", """{"payment_type":"$payment"}""")
    return call("cart/send", "{}").getInt("order_id")
}

/** The intent a push's notification opens MainActivity with. */
fun pushIntent(action: String, extras: Bundle = Bundle()): Intent =
    Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        .putExtra("ru.goulash.mesto1pizza.extra.NAVIGATION.ACTION", action).putExtras(extras)

/**
 * The reports the app's AppMetrica client hands to its service, caught at the service's binder
 * (this build doesn't declare the service; its client keeps the reports until it is bound).
 */
class MetricaReports {
    private val reports = mutableListOf<String>()

    init {
        val app = ApplicationProvider.getApplicationContext<ObterelApplication>()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app.packageName, "io.appmetrica.analytics.internal.AppMetricaService"),
            object : IAppMetricaService.Stub() {
                override fun resumeUserSession(data: Bundle?) = Unit
                override fun pauseUserSession(data: Bundle?) = Unit
                override fun reportData(type: Int, data: Bundle?) {
                    synchronized(reports) { reports.add(data?.get("CounterReport.Object").toString()) }
                }
            },
        )
    }

    /** The parameters of each report of the event [name] so far ("[event: name, type: ..., value: {json}]"). */
    fun of(name: String): List<JSONObject> = synchronized(reports) {
        reports.filter { it.startsWith("[event: $name,") }.map { JSONObject(it.substringAfter("value: ").removeSuffix("]")) }
    }
}
