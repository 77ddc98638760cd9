package designsystem

import android.content.Context
import android.util.TypedValue
import com.google.android.material.chip.Chip

/** A checkable chip of the design system in one of its sizes. */
class DesignSizes(context: Context) : Chip(context) {

    enum class Size(val textSp: Float) { XS(12f), S(14f), M(16f) }

    init {
        isCheckable = true
    }

    fun setSize(size: Size) = setTextSize(TypedValue.COMPLEX_UNIT_SP, size.textSp)
}
