/*
 * Declares chat calls. chatStart and getChatInfo yield the ChatInfo that each send call takes, so
 * a caller needs one before sending.
 */
package app.api

import uh.ChatResponse as ChatInfo
import uh.MessagesResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ChatApi {
  /**
   * count and offset page through messages.
   */
  fun getMessages(count: Int, offset: Int): Single<MessagesResponse>
  fun sendVote(vote: Int, info: ChatInfo): Completable
  /**
   * The file is sent as raw bytes.
   */
  fun sendFile(data: ByteArray, info: ChatInfo): Completable
  fun chatStart(): Single<ChatInfo>
  fun sendFinished(isFinished: Boolean, info: ChatInfo): Completable
  fun sendMessage(message: String, info: ChatInfo): Completable
  fun getChatInfo(): Single<ChatInfo>
  fun getStatusChannelChat(): Completable
}
