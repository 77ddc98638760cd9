package ru.obterel.android

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import io.appmetrica.analytics.internal.IAppMetricaService
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/* Helpers that drive the started app in tests as a user would, against the backend stand-in. */

val context: Context
    get() = ApplicationProvider.getApplicationContext()

/** Launches the manifest's LAUNCHER activity, as a launcher would. */
fun launchApp(): ActivityScenario<MainActivity> =
    ActivityScenario.launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)

/** Idles the main looper until [check] holds on the activity (the stand-in answers on other threads); fails after 15 s. */
fun ActivityScenario<MainActivity>.waitFor(what: String, check: (MainActivity) -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        var done = false
        onActivity { done = runCatching { check(it) }.getOrDefault(false) }
        if (done) return
        Thread.sleep(50)
    }
    assertTrue("timed out waiting for $what", false)
}

/** Clicks the view that [find] gives once it is there. */
fun ActivityScenario<MainActivity>.click(what: String, find: (MainActivity) -> View?) {
    waitFor(what) { find(it) != null }
    onActivity { find(it)!!.performClick() }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Clicks the shown view with [id]. */
fun ActivityScenario<MainActivity>.click(id: Int) = click("view ${context.resources.getResourceEntryName(id)}") { it.shown(id) }

/** Types [text] into the shown field with [id]. */
fun ActivityScenario<MainActivity>.type(id: Int, text: String) {
    waitFor("field ${context.resources.getResourceEntryName(id)}") { it.shown<EditText>(id) != null }
    onActivity { it.shown<EditText>(id)!!.setText(text) }
}

/** The last view with [id] that is shown on screen, if any. */
fun <T : View> MainActivity.shown(id: Int): T? {
    var found: View? = null
    fun walk(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view.id == id) found = view
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(window.decorView)
    @Suppress("UNCHECKED_CAST")
    return found as T?
}

/** The screen shown in the activity's container. */
val MainActivity.screen: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.container)

/** The screen shown in the main tabs' container. */
val MainActivity.tab: Fragment?
    get() = (screen as? MainTabsFragment)?.childFragmentManager?.findFragmentById(R.id.mainTabsContainer)

/** Signs in on the shown phone screen with the code the stand-in sent to [phone]. */
fun ActivityScenario<MainActivity>.signIn(backend: BackendStandIn, phone: String) {
    type(R.id.etPhone, phone)
    click(R.id.btnGetCode)
    waitFor("the code field") { backend.smsCode(phone) != null && it.shown<View>(R.id.etCode) != null }
    type(R.id.etCode, backend.smsCode(phone)!!)
    click(R.id.btnLogin)
}

/** Skips the start screen to the main tabs and signs in there as [phone] through the drawer. */
fun ActivityScenario<MainActivity>.signInFromDrawer(backend: BackendStandIn, phone: String) {
    click(R.id.btnSkip)
    click("the drawer's sign-in") { it.tab?.let { _ -> it.findViewById<View>(R.id.layoutProfileInfoNoLogin)?.findViewById(R.id.btnLogin) } }
    signIn(backend, phone)
    waitFor("the signed-in home") { it.tab is ru.obterel.android.feature.catalog.screens.home.HomeFragment && token() != null }
}

/** The session token the app keeps. */
fun token(): String? = (context as ObterelApplication).appComponent!!.getCredentialStore().token

/** Orders one of each product as the app's signed-in user, straight at the stand-in; gives the order's id. */
fun BackendStandIn.order(vararg productIds: Int): Int {
    val cart = "test-cart-" + System.nanoTime()
    productIds.forEach { call("POST", "cart/product", """{"product_id":$it,"quantity":1}""", cart) }
    return Regex("\"order_id\":(\\d+)").find(call("POST", "cart/send", "{}", cart))!!.groupValues[1].toInt()
}

private fun BackendStandIn.call(method: String, path: String, body: String, cart: String): String {
    val connection = URL("http://127.0.0.1:$port/$path").openConnection() as HttpURLConnection
    connection.requestMethod = method
    connection.setRequestProperty("Authorization", "Bearer ${token()}")
    connection.setRequestProperty("Shared-Cart", cart)
    connection.doOutput = true
    connection.outputStream.use { it.write(body.toByteArray()) }
    return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
}

/** The intent a push notification opens MainActivity with. */
fun pushIntent(action: String, extras: Bundle = Bundle()): Intent =
    Intent(context, MainActivity::class.java).putExtra("ru.goulash.mesto1pizza.extra.NAVIGATION.ACTION", action).putExtras(extras)

/**
 * What the app's AppMetrica client hands to its service, caught at the service's binder: one
 * "[event: name, type: ..., value: {json}]" line a report.
 */
class MetricaReports {
    private val reports = mutableListOf<String>()

    init {
        val binder = object : IAppMetricaService.Stub() {
            override fun resumeUserSession(data: Bundle?) = Unit
            override fun pauseUserSession(data: Bundle?) = Unit
            override fun reportData(type: Int, data: Bundle?) {
                synchronized(reports) { reports.add(data?.get("CounterReport.Object").toString()) }
            }
        }
        shadowOf(context as ObterelApplication).setComponentNameAndServiceForBindService(
            ComponentName(context.packageName, "io.appmetrica.analytics.internal.AppMetricaService"), binder
        )
    }

    /** The parameters of each report of the event [name] so far. */
    fun of(name: String): List<JSONObject> = synchronized(reports) {
        reports.filter { it.startsWith("[event: $name,") }.map { JSONObject(it.substringAfter("value: ").removeSuffix("]")) }
    }
}
