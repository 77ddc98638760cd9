package socket

import android.content.Context
import com.google.gson.Gson
import events.SocketEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import ru.obterel.android.R

/**
 * The app's WebSocket. After a phone check the app subscribes with the socket code the server gave;
 * the login code for that phone then comes over the socket as a text message.
 */
class SocketManager @Inject constructor(context: Context) {

    private val url = context.getString(R.string.base_url).replaceFirst("http", "ws") + "socket"
    private val client = OkHttpClient()
    private val codes = PublishSubject.create<String>()
    private var socket: WebSocket? = null
    private var userId: Int? = null

    fun setUserId(id: Int) {
        userId = id
    }

    fun getCodeStream(): Observable<String> = codes

    fun subscribe(code: String, subscription: SocketEvent.SocketSubscription) {
        disconnect()
        val message = Gson().toJson(mapOf("code" to code, "phone" to subscription.phone, "type" to subscription.type, "user_id" to userId))
        socket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send(message)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                codes.onNext(text)
            }
        })
    }

    fun disconnect() {
        socket?.close(1000, null)
        socket = null
    }
}
