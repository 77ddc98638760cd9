package app.model

/**
 * A page of the chat history (GET user/getMessages).
 */
typealias OrderPage = uh.MessagesResponse
