package chat

/**
 * A message of the support chat; [isIncoming] for the operator's messages.
 */
data class ChatMessage(
    val id: String,
    val text: String?,
    val date: Long,
    val isIncoming: Boolean,
    val isRead: Boolean,
    val fileUrl: String? = null,
)

/** Whether the support chat is open and whether it was finished and waits for a rating. */
data class ChatStatus(val isOpened: Boolean, val isFinished: Boolean)
