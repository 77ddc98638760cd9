/*
 * Shows the chat and sends new messages. setupViews hands a PublishSubject to
 * chatApi.subscribeMessages and, on the main thread, renders every list emitted on that subject by
 * rebuilding the message column. loadMessages discards the list it fetches, so only lists that
 * arrive on the subject are drawn. All subscriptions share one CompositeDisposable, which is
 * cleared with the view.
 */
package ru.obterel.android.feature.chat

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import base.BaseMvpFragment
import base.viewBinding
import chat.ChatMessage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentMessagesBinding

/**
 * The chat's messages: the operator's on the left, the user's on the right, and a field to write a
 * new one.
 */
class MessagesFragment : BaseMvpFragment() {

    private val binding by viewBinding(FragmentMessagesBinding::bind)

    private val chatApi by lazy { (requireActivity().application as ObterelApplication).appComponent!!.getChatApi() }

    private val disposables = CompositeDisposable()

    override fun getLayoutResId(): Int = R.layout.fragment_messages

    override fun setupViews() {
        val messages = PublishSubject.create<List<ChatMessage>>()
        chatApi.subscribeMessages(messages)
        disposables.add(messages.observeOn(AndroidSchedulers.mainThread()).subscribe(::showMessages, ::showError))
        binding.btnSend.setOnClickListener { sendMessage(binding.etMessage.text.toString().trim()) }
        loadMessages()
    }

    private fun loadMessages() {
        // Fetches the latest MESSAGES_COUNT messages from offset 0 and then marks the chat read.
        // The fetched list itself is not used here.
        disposables.add(
            chatApi.getChatMessages(MESSAGES_COUNT, 0)
                .flatMapCompletable { chatApi.markRead(null) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, ::showError)
        )
    }

    private fun sendMessage(text: String) {
        if (text.isEmpty()) return
        // The button stays disabled until the send ends either way, so a double tap cannot send
        // the same text twice.
        binding.btnSend.isEnabled = false
        disposables.add(
            chatApi.sendMessage(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { binding.btnSend.isEnabled = true }
                .subscribe({
                    // The field is cleared only on success; after a failure the text stays for
                    // another try.
                    binding.etMessage.text = null
                    loadMessages()
                }, ::showError)
        )
    }

    private fun showMessages(messages: List<ChatMessage>) {
        // The whole column is rebuilt from each emitted list, so each list has to be the complete
        // chat, not just the new messages.
        binding.messagesList.removeAllViews()
        messages.forEach { message ->
            binding.messagesList.addView(TextView(requireContext()).apply {
                text = message.text
                setPadding(0, 8, 0, 8)
                gravity = if (message.isIncoming) Gravity.START else Gravity.END
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        // Posted so the scroll runs after the new rows are laid out; scrolling before layout would
        // not reach them.
        binding.scrollMessages.post { binding.scrollMessages.fullScroll(android.view.View.FOCUS_DOWN) }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val MESSAGES_COUNT = 50
    }
}
