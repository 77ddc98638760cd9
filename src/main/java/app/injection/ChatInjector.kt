/*
 * Declares Dagger members-injection methods for ChatFragment, MessagesFragment and ChatActivity.
 */
package app.injection

import chat.ChatActivity
import chat.ChatFragment
import ru.obterel.android.feature.chat.MessagesFragment

interface ChatInjector {
    fun injectChatFragment(frg: ChatFragment)
    fun injectMessages(frg: MessagesFragment)
    fun injectChatActivity(act: ChatActivity)
}
