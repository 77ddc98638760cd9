/*
 * A vertical white bubble stacks a spinner, a centred title and a centred subtitle. bind sets both
 * texts. showMoving, showError and showDeliveryInfo all pass through bind. showProgress hides both
 * texts behind the spinner. hideProgress shows only the title again, so the subtitle comes back
 * only with the next bind.
 */
package ru.obterel.android.view.component.map

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import ru.obterel.android.R

/**
 * The bubble over a point of the map: a title with an optional second line, or a spinner while
 * the address under it loads.
 */
class BubbleMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val title = TextView(context).apply { gravity = Gravity.CENTER }
    private val subtitle = TextView(context).apply { gravity = Gravity.CENTER }
    private val progress = ProgressBar(context).apply { visibility = View.GONE }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundResource(android.R.color.white)
        addView(progress)
        addView(title)
        addView(subtitle)
    }

    fun bind(title: String, second: String?) {
        this.title.text = title
        subtitle.text = second
        // Null or empty hides the second line. For example, showMoving passes null, so the bubble
        // shows a single line.
        subtitle.visibility = if (second.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** While the map is dragged: no text yet. */
    fun showMoving() = bind(context.getString(R.string.address_bubble_moving), null)

    fun showProgress() {
        progress.visibility = View.VISIBLE
        title.visibility = View.GONE
        subtitle.visibility = View.GONE
    }

    fun hideProgress() {
        progress.visibility = View.GONE
        title.visibility = View.VISIBLE
    }

    /**
     * A null message falls back to the generic server error text.
     */
    fun showError(message: String?) = bind(message ?: context.getString(R.string.server_error), null)

    fun showDeliveryInfo(time: String, terms: String?) = bind(time, terms)
}
