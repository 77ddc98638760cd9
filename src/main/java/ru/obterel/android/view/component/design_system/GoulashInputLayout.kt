/*
 * Wraps one EditText, built from the same attributes, in a FrameLayout and forwards text,
 * selection and listener calls to it. Setting error tints the field's background with the primary
 * colour, and clearing it removes the tint. The focus listener set through this class resets that
 * flag when the field gains focus, then calls the caller's callback.
 */
package ru.obterel.android.view.component.design_system

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import ru.obterel.android.R

/** A text field of the design system: an EditText whose frame turns red on error. */
class GoulashInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Receives the layout's own attrs, so text attributes written on the layout in XML reach the
     * field. generateViewId gives it an id of its own.
     */
    private val editText = EditText(context, attrs).apply { id = generateViewId() }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    val text: Editable? get() = editText.text

    /** Shows the error frame; focusing the field clears it. */
    var error: Boolean = false
        set(value) {
            field = value
            // A null tint list drops the tint, so the background shows its own colours again.
            editText.backgroundTintList =
                if (value) ContextCompat.getColorStateList(context, R.color.colorPrimary) else null
        }

    fun setText(value: String?) {
        editText.setText(value)
    }

    fun setSelection(index: Int) = editText.setSelection(index)

    fun setOnFocusChangeListener(listener: (hasFocus: Boolean) -> Unit) {
        // Focus clears the error frame only through this listener; without a call here the frame
        // stays until error is set back to false.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) error = false
            listener(hasFocus)
        }
    }

    fun addTextChangedAction(action: (Editable?) -> Unit) {
        editText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = action(s)
        })
    }
}
