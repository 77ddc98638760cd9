package app.chat

/**
 * The user's open support chat (POST chat/getOpenedChat): its id, which each message names.
 */
typealias ChatInfo = uh.ChatResponse
