package ru.obterel.android.view.component.design_system

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import ru.obterel.android.R

/** The app's main button: primary or in a payment way's colours, with an optional start icon. */
class GoulashButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialButton(context, attrs) {

    enum class ContentStyle { Default, Inverse }

    /** While loading the button is dimmed and takes no taps. */
    var isLoading: Boolean = false
        set(value) {
            field = value
            isEnabled = !value
            alpha = if (value) 0.6f else 1f
        }

    init {
        iconGravity = ICON_GRAVITY_TEXT_START
        isAllCaps = false
    }

    fun setStartIconDrawable(@DrawableRes iconRes: Int?) {
        icon = iconRes?.let { AppCompatResources.getDrawable(context, it) }
    }

    /** [contentStyle] Inverse puts white text and icon on the colour; Default puts black. */
    fun makeButtonLikePaymentType(@ColorRes backgroundColor: Int, contentStyle: ContentStyle = ContentStyle.Default) {
        backgroundTintList = ContextCompat.getColorStateList(context, backgroundColor)
        val content = if (contentStyle == ContentStyle.Inverse) Color.WHITE else Color.BLACK
        setTextColor(content)
        iconTint = ColorStateList.valueOf(content)
    }

    fun setPrimaryType() {
        backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorPrimary)
        setTextColor(Color.WHITE)
        iconTint = null
    }
}
