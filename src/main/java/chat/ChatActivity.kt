package chat

import ru.obterel.android.view.base.BaseActivity

/** The chat activity of the chat graph; nothing starts it yet. */
class ChatActivity : BaseActivity()
