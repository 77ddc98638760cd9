package message
import javax.inject.Inject

import api.ChatApi
import chat.ChatMessage
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Whether the support chat holds operator messages the user has not read, on every chat update.
 */
class ObserveUnreadMessages @Inject constructor(private val chatRepository: ChatApi) {

    fun observe(): Observable<Boolean> =
        Observable.defer {
            val messages = PublishSubject.create<List<ChatMessage>>()
            chatRepository.subscribeMessages(messages)
            messages
        }
            .map { list -> list.any { it.isIncoming && !it.isRead } }
            .distinctUntilChanged()
}
