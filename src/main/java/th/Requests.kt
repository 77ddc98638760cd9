package th

// Request bodies of the chat calls and of the cart comment.

data class DeliveryCommentRequest(val comment: String)

data class ChatFinishRequest(val chatId: String?, val isFinished: Boolean)

data class ChatMessageRequest(val chatId: String?, val message: String)

data class ChatVoteRequest(val chatId: String?, val vote: Int)
