// Stand-in for the card-entry widget (ru.velrovio.edit_card), which no registry serves: only the members that
// app.ui.animation's card animators call. Its hooks change nothing; it keeps the animation factor and the short mode.
package ru.velrovio.edit_card.editcard

import android.content.Context
import android.util.Property
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

/** A view beside the card number field that fades in and out with it. */
open class CardContainer(context: Context) : FrameLayout(context)

/** The card number field: collapses to its last digits and expands back. */
open class EditCardView(context: Context) : EditText(context) {
    var animationFactor = 0f
    var isShortMode = false
    val isTextChanging = false
    val initialWidth = ViewGroup.LayoutParams.MATCH_PARENT

    fun prepareCollapse() = Unit
    fun onCollapseStarted() = Unit
    fun prepareShortText() = Unit
    fun refreshState() = Unit
    fun onExpandStarted() = Unit
    fun onExpandFinished() = Unit

    companion object {
        @JvmField
        val ANIMATION_FACTOR = object : Property<EditCardView, Float>(Float::class.javaObjectType, "animationFactor") {
            override fun get(view: EditCardView) = view.animationFactor

            override fun set(view: EditCardView, value: Float) {
                view.animationFactor = value
            }
        }
    }
}
