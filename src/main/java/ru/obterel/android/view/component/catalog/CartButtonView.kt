/*
 * Builds the cart button in code as a vertical LinearLayout. Its top row holds the count, the
 * total and a loader; below it sit the minimum-sum text and a horizontal progress bar. Callers
 * push each value through its own setter. The loader also disables the button. setMinimumAmount
 * goes through setMinimum first and then overrides the text's visibility, so the order of those
 * steps decides what shows.
 */
package ru.obterel.android.view.component.catalog

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import deliveryconditions.DeliveryCalculator
import dimens.dp
import money.MoneyFormatter
import ru.obterel.android.R

/**
 * The home screen's go-to-cart button: item count and total, what is left to the next delivery sum
 * with its progress, and a spinner while the cart is changing.
 */
class CartButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val count = TextView(context)
    private val total = TextView(context).apply { gravity = Gravity.END }
    private val loader = ProgressBar(context).apply { isVisible = false }
    private val minimumText = TextView(context).apply { isVisible = false }
    /**
     * The third constructor argument applies the horizontal style, which turns the ProgressBar
     * into a bar.
     */
    private val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { isVisible = false }

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.colorPrimary)
        setPadding(16.dp, 8.dp, 16.dp, 8.dp)
        addView(
            LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(count)
                // Weight 1 with zero width makes the total take the space left between the count
                // and the loader.
                addView(total, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                addView(loader, LayoutParams(24.dp, 24.dp))
            },
        )
        addView(minimumText)
        addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setLoading(loading: Boolean) {
        loader.isVisible = loading
        // The button ignores taps while the cart is changing.
        isEnabled = !loading
    }

    fun setCartItemCount(itemCount: Int) {
        count.text = context.getString(R.string.cart_button_count, itemCount)
    }

    fun setTotalAmount(amount: Double) {
        total.text = MoneyFormatter.format(amount)
    }

    fun setMinimumAmount(amount: DeliveryCalculator.MinimumAmount) {
        setMinimum(amount.current, amount.minimum)
        minimumText.text = amount.text
        // This runs after setMinimum and overrides its choice, so the text shows whenever there is
        // text, even with a zero minimum.
        minimumText.isVisible = amount.text != null
    }

    /** A zero [minimum] hides the progress and its text. */
    fun setMinimum(current: Float, minimum: Float) {
        // A minimum of zero or less hides the bar and its text.
        progress.isVisible = minimum > 0f
        minimumText.isVisible = minimum > 0f
        // max is set before progress so the new value is not clamped to the old max. Both are
        // truncated: current 749.9 and minimum 1000 give progress 749 of 1000.
        progress.max = minimum.toInt()
        progress.progress = current.toInt()
    }
}
