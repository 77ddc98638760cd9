package ru.obterel.android.view.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import ru.obterel.android.R

/**
 * A menu entry that can carry a mark for something new behind it.
 */
class NotificationTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun setNotificationShowing(showing: Boolean) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (showing) R.drawable.ic_notification else 0, 0)
    }
}
