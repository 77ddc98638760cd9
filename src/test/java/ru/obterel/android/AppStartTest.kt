package ru.obterel.android

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import catalog.CatalogContent
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import start.StartFragment

/**
 * Starts the app as a launcher would: the manifest's LAUNCHER activity with the application class,
 * against the backend stand-in. The README's start command runs this test; it saves what the
 * first screen shows as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn().start()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun launch(): ActivityScenario<MainActivity> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Fails at once if the application object is not ObterelApplication, which means the
        // manifest's application class was not used.
        assertTrue(context is ObterelApplication)
        // getLaunchIntentForPackage returns null when no activity is declared as the launcher, and
        // the !! then fails the test.
        return ActivityScenario.launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    }

    @Test
    fun launcherOpensTheStartScreen() {
        launch().use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity { activity ->
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is StartFragment)
                val title = activity.findViewById<TextView>(R.id.tvTitle)
                assertEquals(activity.getString(R.string.start_title), title?.text.toString())
                val root = activity.window.decorView
                // The bitmap takes the decor view's laid-out size. A zero width or height would
                // make createBitmap throw.
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                // The path is relative to the test's working directory. PNG is lossless, so the
                // quality argument of 100 has no effect.
                File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }

    @Test
    fun skippingOpensTheMenuFromTheBackend() {
        launch().use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity { it.findViewById<View>(R.id.btnSkip)!!.performClick() }
            // The loop polls at most 100 times with a 50 ms sleep in between, which is about five
            // seconds plus idling time. It lets the catalog response arrive, which one idle of the
            // looper alone does not wait for.
            var titles = emptyList<String?>()
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                // single() fails if the container's child fragments hold no HomeFragment or more
                // than one.
                scenario.onActivity { activity ->
                    val home = activity.supportFragmentManager.findFragmentById(R.id.container)!!
                        .childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
                    titles = home.catalogAdapter.currentList.filterIsInstance<CatalogContent.CatalogItem>().map { it.title }
                }
                // Stops polling as soon as any catalog item is in the adapter's current list.
                if (titles.isNotEmpty()) break
                Thread.sleep(50)
            }
            // The list of titles is the assertion message, so a failure shows what was found
            // instead of the expected dish.
            assertTrue(titles.toString(), "Гуляш-суп" in titles)
        }
    }
}
