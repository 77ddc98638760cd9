/*
 * Wraps an EditText in a FrameLayout and forwards text, enabled state, clicks and text-change
 * listeners to it. The error state is shown only as a tint on the field's background. A watcher
 * added in init clears that tint on every text change, so any edit removes the error mark. Caller
 * listeners are added as further watchers and only receive onTextChanged.
 */
package ru.obterel.android.view.component

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import ru.obterel.android.R

/**
 * One field of the address forms: an EditText (hint from the layout) whose line turns red on
 * error until the text changes.
 */
class AddressInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * The same attrs go to the EditText, so XML attributes such as the hint apply to it. The
     * generated id lets the EditText save and restore its own state.
     */
    private val editText = EditText(context, attrs).apply { id = generateViewId() }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // This also fires for programmatic setText, which clears the error too.
        editText.addTextChangedListener(watcher { _, _, _, _ -> setError(false) })
    }

    var text: CharSequence?
        get() = editText.text
        set(value) = editText.setText(value)

    fun setText(value: String?) = editText.setText(value)

    fun setError(isError: Boolean) {
        editText.backgroundTintList =
            if (isError) ContextCompat.getColorStateList(context, R.color.colorPrimary) else null
    }

    fun showError(isError: Boolean) = setError(isError)

    /**
     * Each call adds one more watcher; earlier listeners are never removed.
     */
    fun textChanges(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        editText.addTextChangedListener(watcher(listener))
    }

    fun setOnTextChangedListener(listener: (CharSequence?, Int, Int, Int) -> Unit) = textChanges(listener)

    /**
     * Forwarded because the EditText takes the touches, so a listener on this frame would not be
     * called.
     */
    override fun setOnClickListener(l: OnClickListener?) = editText.setOnClickListener(l)

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
    }

    private fun watcher(listener: (CharSequence?, Int, Int, Int) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
            listener(s, start, before, count)
        override fun afterTextChanged(s: Editable?) = Unit
    }
}
