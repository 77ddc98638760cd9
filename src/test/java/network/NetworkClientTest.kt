/*
 * Robolectric tests that run NetworkClient against a test backend. They cover signing in by SMS
 * code, and how a missing session, a rejected code and a dead connection each reach the caller.
 */
package network

import android.app.Application
import api.ApiError
import api.ApiException
import backend.BackendStandIn
import io.reactivex.rxjava3.core.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import rh.RegisterCheckRequest
import rh.SmsCodeRequest

/** The network layer against the backend stand-in: SMS sign-in, and how failures reach the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkClientTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own backend, stopped in
     * stopBackend.
     */
    private val backend = BackendStandIn().start()
    private var token: String? = null
    /**
     * The lambda returns the current token, so assigning token after sign-in changes what the
     * client is given.
     */
    private val client = NetworkClient(RuntimeEnvironment.getApplication()) { token }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /**
     * materialize turns an error into a Notification, so blockingGet returns it rather than
     * throwing. The error is null on success.
     */
    private fun <T : Any> failure(single: Single<T>): Throwable? = single.materialize().blockingGet().error

    @Test
    fun smsCodeSignsInAndOpensTheProfile() {
        val phone = "+79990000000"
        // The backend keeps the code it sent, which smsCode reads back for the check below.
        client.userService.sendSmsCode(SmsCodeRequest(phone, "sms")).blockingGet()
        val auth = client.userService
            .checkSmsCode(RegisterCheckRequest(phone, backend.smsCode(phone)!!, "", true, "gms", "push-1"))
            .blockingGet()
        // Only after this does getProfile carry a session.
        token = auth.token
        assertEquals(phone, client.userService.getProfile().blockingGet().phone)
        // The push token passed at sign-in is stored for this phone.
        assertEquals("push-1", backend.pushToken(phone))
    }

    @Test
    fun failuresBecomeTheErrorsTheScreensShow() {
        // No token is set yet, so the profile request fails with an ApiException of code 403.
        val noSession = failure(client.userService.getProfile())
        assertTrue(noSession is ApiException && noSession.code == 403)

        val phone = "+79990000001"
        client.userService.sendSmsCode(SmsCodeRequest(phone, "sms")).blockingGet()
        // A wrong code comes back as ApiError.Server carrying the server's own message.
        val wrongCode = failure(client.userService.checkSmsCode(RegisterCheckRequest(phone, "xxxx", "", true, "gms", "")))
        assertTrue(wrongCode is ApiError.Server && wrongCode.errorMessage == "Неверный код")

        // With the backend stopped the connection fails, and the client reports it as
        // NetworkException.
        backend.stop()
        assertTrue(failure(client.informationService.getSettings()) is NetworkException)
    }
}
