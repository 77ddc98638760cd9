package api

import model.ChatMessages
import chat.ChatMessage
import chat.ChatStatus
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single

interface ChatApi {
    fun subscribeToChat(): Completable

    /**
     * Messages go to the passed observer rather than a returned stream.
     */
    fun subscribeMessages(observer: Observer<List<ChatMessage>>)

    fun subscribeStatus(observer: Observer<ChatStatus>)

    /**
     * count and offset page through the history. The page holds the messages and the unread count.
     */
    fun getChatMessages(count: Int, offset: Int): Single<ChatMessages>

    fun getStatusChannelChat(): Completable

    fun clearHistory(): Completable

    fun sendMessage(message: String): Completable

    fun markRead(count: Int?): Completable

    fun setChatFinished(isFinished: Boolean): Completable

    /**
     * The file is sent as raw bytes.
     */
    fun sendFile(data: ByteArray): Completable

    fun rateChat(vote: Int): Completable

    /**
     * Events that reach the chat from outside it, such as a message that came by push.
     */
    fun chatEvents(): ChatEvents

    interface ChatEvents {
        fun notifyNewMessage()
    }
}
