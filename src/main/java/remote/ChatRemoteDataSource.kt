/*
 * Carries out the chat calls through ChatService. Every call about an open chat takes the ChatInfo
 * obtained from chatStart or getChatInfo and sends its chatId. Apart from the three reads, answers
 * are dropped and only success or failure is kept.
 */
package remote

import app.api.ChatApi
import uh.ChatResponse as ChatInfo
import uh.MessagesResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import ru.obterel.android.network.service.ChatService
import th.ChatFinishRequest
import th.ChatMessageRequest
import th.ChatVoteRequest
import javax.inject.Inject

/**
 * [ChatApi] over the chat/ calls of [ChatService].
 */
class ChatRemoteDataSource @Inject constructor(
    private val service: ChatService
) : ChatApi {

    /**
     * count and offset page through the message history.
     */
    override fun getMessages(count: Int, offset: Int): Single<MessagesResponse> =
        service.getMessages(count, offset)

    /**
     * The vote is sent with the chat's id, and the answer body is dropped.
     */
    override fun sendVote(vote: Int, info: ChatInfo): Completable =
        service.chatVote(ChatVoteRequest(info.chatId, vote)).ignoreElement()

    /**
     * This is a multipart upload. The chatId goes as a text/plain part (an empty string when
     * null). The bytes go as a part named "file", with the file name "file" and the octet-stream
     * type.
     */
    override fun sendFile(data: ByteArray, info: ChatInfo): Completable =
        service.chatSendFile(
            info.chatId.orEmpty().toRequestBody(TEXT),
            MultipartBody.Part.createFormData("file", "file", data.toRequestBody(OCTET_STREAM))
        ).ignoreElement()

    override fun chatStart(): Single<ChatInfo> = service.chatStart()

    /**
     * Reports whether the chat is finished, for the chat in info.
     */
    override fun sendFinished(isFinished: Boolean, info: ChatInfo): Completable =
        service.chatFinish(ChatFinishRequest(info.chatId, isFinished)).ignoreElement()

    override fun sendMessage(message: String, info: ChatInfo): Completable =
        service.chatSendMessage(ChatMessageRequest(info.chatId, message)).ignoreElement()

    override fun getChatInfo(): Single<ChatInfo> = service.getOpenedChat()

    override fun getStatusChannelChat(): Completable =
        service.getStatusChannelChat().ignoreElement()

    /**
     * The media types of the two parts of sendFile.
     */
    private companion object {
        val TEXT = "text/plain".toMediaType()
        val OCTET_STREAM = "application/octet-stream".toMediaType()
    }
}
