package app.session

/**
 * A support chat just started (POST chat/start).
 */
typealias ChatSession = uh.ChatResponse
