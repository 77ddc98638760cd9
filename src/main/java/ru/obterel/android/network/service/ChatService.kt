/*
 * Declares chat endpoints for loading message history, starting, messaging in, rating and
 * finishing a chat, and sending files. Every call is a cold Single, so each subscription sends a
 * new request.
 */
package ru.obterel.android.network.service

import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import th.ChatFinishRequest
import th.ChatMessageRequest
import th.ChatVoteRequest
import uh.ChatResponse
import uh.MessagesResponse
import uh.SimpleResponse

interface ChatService {
    /**
     * Both paging values are nullable, and either one is left out of the query when it is null.
     */
    @GET("user/getMessages")
    fun getMessages(
        @Query("max_records") count: Int?,
        @Query("offset") offset: Int?
    ): Single<MessagesResponse>

    @POST("chat/sendMessage")
    fun chatSendMessage(@Body body: ChatMessageRequest): Single<SimpleResponse>

    @GET("chat/getOpenedChat")
    fun getOpenedChat(): Single<ChatResponse>

    @POST("chat/finish")
    fun chatFinish(@Body body: ChatFinishRequest): Single<SimpleResponse>

    @POST("chat/start")
    fun chatStart(): Single<ChatResponse>

    @POST("chat/vote")
    fun chatVote(@Body body: ChatVoteRequest): Single<SimpleResponse>

    @Multipart
    @POST("chat/sendFile")
    fun chatSendFile(
        @Part("chat_info") body: RequestBody,
        @Part file: MultipartBody.Part
    ): Single<SimpleResponse>

    @POST("chat/getStatusChannelChat")
    fun getStatusChannelChat(): Single<SimpleResponse>
}
