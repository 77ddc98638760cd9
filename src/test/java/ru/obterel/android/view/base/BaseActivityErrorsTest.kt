/*
 * Checks which message MainActivity's showThrowable shows for each kind of error. Each test
 * launches the app's main activity with a fresh backend running, hands it an error, and reads the
 * text of the dialog left showing, or null when there is none.
 */
package ru.obterel.android.view.base

import android.content.Context
import android.os.Looper
import android.widget.TextView
import android.app.Dialog
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import api.ApiError
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.obterel.android.MainActivity
import ru.obterel.android.R
import validation.ValidationException

/** BaseActivity.showThrowable: which error shows what. */
@RunWith(RobolectricTestRunner::class)
class BaseActivityErrorsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        // A backend on the default port for each test, stopped after it.
        backend = BackendStandIn().start()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /**
     * Launches the activity from the package's launch intent and lets the main looper settle
     * before the error is given.
     */
    private fun shown(error: Throwable): String? {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        var text: String? = null
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            // Dialogs opened at launch are forgotten, so only what showThrowable opens is read.
            ShadowDialog.reset()
            scenario.onActivity { it.showThrowable(error) }
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as? Dialog
            // Only a dialog still showing counts; its android.R.id.message text is the answer.
            text = dialog?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        }
        return text
    }

    private fun string(id: Int, vararg args: Any): String =
        ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    @Test
    fun httpErrorShowsTheServerMessageOrElseTheCode() {
        // With no server message, the code is put into the http_error text; with one, the message
        // is shown on its own.
        assertEquals(string(R.string.http_error, "502"), shown(ApiError.Http(null, "502")))
        assertEquals("Сервер занят", shown(ApiError.Http("Сервер занят", "503")))
    }

    @Test
    fun validationErrorShowsTheFirstDescription() {
        val error = ValidationException(null, listOf(ValidationException.Error("Нет адреса")), null, null)
        // The first error's description is put into the error_alert text.
        assertEquals(string(R.string.error_alert, "Нет адреса"), shown(error))
    }

    @Test
    fun invalidDepartmentDeliveryShowsTheFixedAlert() {
        val code = ValidationException.ErrorCode.INVALID_DEPARTMENT_DELIVERY.code
        // This error code shows global_alert, whatever else the exception holds.
        assertEquals(string(R.string.global_alert), shown(ValidationException(null, null, null, code)))
    }

    @Test
    fun serverAndUnknownErrorsOpenNoDialog() {
        // Neither a server error nor an unknown exception leaves a dialog showing.
        assertEquals(null, shown(ApiError.Server("Корзина устарела")))
        assertEquals(null, shown(IllegalStateException()))
    }
}
