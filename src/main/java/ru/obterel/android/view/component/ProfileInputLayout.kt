/*
 * A vertical LinearLayout around one EditText. It reads the XML hint and inputType from its own
 * attributes and passes them to the EditText. The hint shown is rebuilt from the plain hint and
 * the required flag whenever either changes. The error state uses EditText's own error with a
 * fixed required-field text. Setting a click listener turns the field into a tap target that takes
 * no keyboard input.
 */
package ru.obterel.android.view.component

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import ru.obterel.android.R
import ru.tinkoff.decoro.watchers.FormatWatcher

/**
 * A labelled form field. It marks itself required with an asterisk after the hint, and shows an
 * error state. A field with a click listener opens a chooser instead of taking typed text.
 */
class ProfileInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val editText = EditText(context)

    /**
     * The hint without the asterisk, so turning the required flag off gives back the original
     * text.
     */
    private var plainHint: CharSequence? = null

    var text: CharSequence
        get() = editText.text
        set(value) = editText.setText(value)

    var hint: CharSequence?
        get() = plainHint
        set(value) {
            plainHint = value
            updateHint()
        }

    var isNeedShowRequiredSymbol: Boolean = false
        set(value) {
            field = value
            updateHint()
        }

    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Attribute values come back in the order of this array, so index 0 is the hint and index
        // 1 is inputType.
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
        // Goes through the hint setter, so updateHint runs and the flag is applied.
        hint = attributes.getText(0)
        // When inputType is missing from the XML, the EditText keeps its default.
        editText.inputType = attributes.getInt(1, editText.inputType)
        attributes.recycle()
    }

    fun setText(value: String?) {
        editText.setText(value)
    }

    fun addTextChangedAction(action: (Editable?) -> Unit) {
        editText.doAfterTextChanged(action)
    }

    fun addFormatWatcher(watcher: FormatWatcher) {
        watcher.installOn(editText)
    }

    fun setErrorState(isError: Boolean) {
        // A null error removes both the message and the error icon.
        editText.error = if (isError) context.getString(R.string.required_field) else null
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Without focus or a cursor the keyboard does not open, so a tap only reaches the
        // listener.
        editText.isFocusable = false
        editText.isCursorVisible = false
        editText.setOnClickListener(listener)
    }

    private fun updateHint() {
        // For example, hint "Name" with the flag on shows "Name *"; a null hint stays null even
        // when the field is required.
        editText.hint = if (isNeedShowRequiredSymbol && plainHint != null) "$plainHint *" else plainHint
    }
}
