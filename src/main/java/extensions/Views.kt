package extensions

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import ru.obterel.android.R

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.visible() = show()

fun View.gone() = hide()

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Shows the view, fading it in from transparent over [duration] ms. */
fun View.fadeIn(duration: Int) {
    alpha = 0f
    show()
    animate().alpha(1f).setDuration(duration.toLong()).start()
}

/** dp to px. */
val Int.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).toInt()

fun Int.dpToPx(): Int = dp

fun Context.isNightMode(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/** Scrolls so that the adapter item at [position] is the first one shown. */
fun RecyclerView.scrollToAdapterPosition(position: Int) {
    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: scrollToPosition(position)
}

/**
 * Smoothly scrolls the item at [position] to the middle of the list. [direction] is the sign of
 * the scroll (1 or -1) used while the item is not laid out yet.
 */
fun RecyclerView.scrollToCenter(position: Int, direction: Int) {
    val manager = layoutManager as? LinearLayoutManager ?: return
    if (position !in 0 until (adapter?.itemCount ?: 0)) return
    val scroller = object : LinearSmoothScroller(context) {
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)

        override fun computeScrollVectorForPosition(targetPosition: Int) =
            manager.computeScrollVectorForPosition(targetPosition) ?: android.graphics.PointF(direction.toFloat(), 0f)
    }
    scroller.targetPosition = position
    manager.startSmoothScroll(scroller)
}

/** A rounded card background with the accent border. [radius] is in dp. */
fun View.setDetailedBorderStyle(radius: Int) {
    background = GradientDrawable().apply {
        cornerRadius = radius.dp.toFloat()
        setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        setStroke(1.dp, ContextCompat.getColor(context, R.color.colorPrimary))
    }
}

/** Keeps the bottom of [scrollView] above the keyboard by padding it with the keyboard's height. */
fun View.adjustForIme(scrollView: View) {
    val basePadding = scrollView.paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        scrollView.updatePadding(bottom = basePadding + ime)
        insets
    }
}

fun View.bindKeyboardScroll(scrollView: View) = adjustForIme(scrollView)

/** Told how many pixels of a focused field the keyboard covers. */
abstract class OverlapListener {
    abstract fun onOverlap(overlap: Int)
}

abstract class ScrollOverlapListener : OverlapListener() {
    abstract fun scrollByOverlap(overlap: Int)

    override fun onOverlap(overlap: Int) = scrollByOverlap(overlap)
}

/**
 * While this view (or a view inside it) has focus, reports after each layout by how much the
 * visible window frame cuts off its bottom edge, if it does.
 */
fun View.setOnOverlapListener(listener: OverlapListener) {
    val frame = Rect()
    val location = IntArray(2)
    val check = {
        if (hasFocus()) {
            getWindowVisibleDisplayFrame(frame)
            getLocationOnScreen(location)
            val overlap = location[1] + height - frame.bottom
            if (overlap > 0) listener.onOverlap(overlap)
        }
    }
    viewTreeObserver.addOnGlobalLayoutListener { check() }
    onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) post { check() } }
}

fun View.addScrollOverlapListener(listener: ScrollOverlapListener) = setOnOverlapListener(listener)
