/*
 * On creation it subscribes to the chat session with the work on the io scheduler. On a first
 * start it also puts the messages list into its container. The subscription is disposed with the
 * fragment.
 */
package chat

import android.os.Bundle
import base.BaseFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import ru.obterel.android.R
import ru.obterel.android.feature.chat.MessagesFragment

/**
 * The support chat screen: opens the chat session on the server and shows its messages.
 */
class ChatFragment : BaseFragment() {

    private var subscription: Disposable? = null

    override fun getLayoutResId(): Int = R.layout.fragment_chat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Navigation from this screen goes through the parent's router.
        router = getParentRouter()
        subscription = appComponent.getChatApi().subscribeToChat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, ::showError)
        // After a restore, the fragment manager brings back the messages fragment itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.chatContainer, MessagesFragment())
                .commit()
        }
    }

    override fun onDestroy() {
        subscription?.dispose()
        super.onDestroy()
    }
}
