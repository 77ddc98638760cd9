/*
 * Implements the support chat on top of the remote chat API. It keeps the latest message list and
 * chat status in two BehaviorSubjects that give their last value to each new observer. Loading
 * messages, clearing history, marking messages read and the new-message event publish to the
 * message subject. Opening and finishing the chat publish to the status subject. Calls that need
 * the chat go through chatInfo, which starts a chat when the server reports none.
 */
package app.cart

import api.ChatApi
import uh.ChatResponse as ChatInfo
import chat.ChatMessage
import chat.ChatStatus
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import model.ChatMessages
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.api.ChatApi as ChatRemoteApi
import javax.inject.Inject

/**
 * Реализация [ChatApi]: чат с поддержкой. Загруженные сообщения и состояние чата транслируются
 * подписанным наблюдателям.
 */
class ChatRepository @Inject constructor(
    private val chatRemoteDataSource: ChatRemoteApi,
) : ChatApi {

    /**
     * Has no initial value, so observers get nothing until the first publish.
     */
    private val messagesSubject = BehaviorSubject.create<List<ChatMessage>>()
    private val statusSubject = BehaviorSubject.create<ChatStatus>()

    /**
     * Открывает чат: текущий, а если его нет — новый.
     */
    override fun subscribeToChat(): Completable =
        chatInfo()
            .doOnSuccess { statusSubject.onNext(toStatus(it)) }
            .ignoreElement()

    override fun subscribeMessages(observer: Observer<List<ChatMessage>>) =
        messagesSubject.subscribe(observer)

    override fun subscribeStatus(observer: Observer<ChatStatus>) =
        statusSubject.subscribe(observer)

    /**
     * A missing or non-numeric date becomes 0 and missing flags become false; the published list
     * is replaced by this page whatever the offset.
     */
    override fun getChatMessages(count: Int, offset: Int): Single<ChatMessages> =
        chatRemoteDataSource.getMessages(count, offset)
            .map { page ->
                val messages = page.messages.map { message ->
                    ChatMessage(
                        id = message.id,
                        text = message.text,
                        date = message.date?.toLongOrNull() ?: 0L,
                        isIncoming = message.isIncoming ?: false,
                        isRead = message.isRead ?: false,
                    )
                }
                // The total is the server's count, or this page's size when absent; unread counts
                // only incoming unread messages of this page.
                ChatMessages(
                    messages = messages,
                    total = page.count ?: messages.size,
                    unread = messages.count { it.isIncoming && !it.isRead },
                )
            }
            .doOnSuccess { messagesSubject.onNext(it.messages) }

    /**
     * Passed through to the remote source unchanged.
     */
    override fun getStatusChannelChat(): Completable = chatRemoteDataSource.getStatusChannelChat()

    /**
     * Empties only the published list, with no server call.
     */
    override fun clearHistory(): Completable =
        Completable.fromAction { messagesSubject.onNext(emptyList()) }

    override fun sendMessage(message: String): Completable =
        chatInfo().flatMapCompletable { chatRemoteDataSource.sendMessage(message, it) }

    /**
     * Отмечает прочитанными [count] последних входящих сообщений, а без [count] — все.
     */
    override fun markRead(count: Int?): Completable =
        Completable.fromAction {
            // Works only on what was last published, not on the server's state.
            val messages = messagesSubject.value.orEmpty()
            val incoming = messages.filter { it.isIncoming && !it.isRead }
            // With five unread incoming messages and count 2, the last two in list order are
            // marked read. A null count marks all of them, and a negative count makes takeLast
            // throw, which fails the Completable.
            val toRead = (count?.let { incoming.takeLast(it) } ?: incoming).map { it.id }.toSet()
            // Messages are matched by id, so every message sharing a marked id is marked too.
            messagesSubject.onNext(messages.map { if (it.id in toRead) it.copy(isRead = true) else it })
        }

    /**
     * The status is published only after the server accepts the change, with opened always the
     * opposite of finished.
     */
    override fun setChatFinished(isFinished: Boolean): Completable =
        chatInfo().flatMapCompletable { info ->
            chatRemoteDataSource.sendFinished(isFinished, info)
                .doOnComplete { statusSubject.onNext(ChatStatus(isOpened = !isFinished, isFinished = isFinished)) }
        }

    override fun sendFile(data: ByteArray): Completable =
        chatInfo().flatMapCompletable { chatRemoteDataSource.sendFile(data, it) }

    override fun rateChat(vote: Int): Completable =
        chatInfo().flatMapCompletable { chatRemoteDataSource.sendVote(vote, it) }

    /**
     * О новом сообщении (из push-уведомления): сообщения загружаются заново и приходят
     * подписанным наблюдателям.
     */
    override fun chatEvents(): ChatApi.ChatEvents = object : ChatApi.ChatEvents {
        override fun notifyNewMessage() {
            // Reloads at least one page and at least as many messages as are shown, from offset 0:
            // 35 shown reloads 35, and 5 shown reloads 20.
            val count = maxOf(messagesSubject.value?.size ?: 0, PAGE_SIZE)
            // Errors go to the empty handler and the subscription is not kept; results reach
            // observers through getChatMessages.
            getChatMessages(count, 0)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        }
    }

    /**
     * When the server has no chat id, the answer of chatStart is used as it is.
     */
    private fun chatInfo(): Single<ChatInfo> =
        chatRemoteDataSource.getChatInfo()
            .flatMap { info -> if (info.chatId == null) chatRemoteDataSource.chatStart() else Single.just(info) }

    /**
     * Finished only when the status is exactly "finished".
     */
    private fun toStatus(info: ChatInfo): ChatStatus =
        ChatStatus(isOpened = info.chatId != null, isFinished = info.status == "finished")

    private companion object {
        const val PAGE_SIZE = 20
    }
}
