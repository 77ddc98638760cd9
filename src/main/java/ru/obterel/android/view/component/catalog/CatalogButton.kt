/*
 * Draws a button that shows either a price label or, when a positive count is set and modifiers
 * are off, a counter with a minus icon at the start and a plus icon at the end. The setters store
 * the count, the prices and the modifiers flag, then call updateText. The count and modifiers
 * setters also call updateCounterDrawables and refreshDrawableState, because isCounterVisible
 * depends on both. That drawable state passes a custom counter state to the tint selectors.
 * onTouchEvent turns a release into a decrement or increment callback, split by which half was
 * touched while the counter shows.
 */
package ru.obterel.android.view.component.catalog

import formatting.MoneyFormatter
import dimens.dp
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import ru.obterel.android.R

/*
    По макету это кнопка
    при нажатии на которую товар добавляется в корзину.

    Если количество этого товара в корзине не пустое (остлежиавется снаружи! )
    то вместо кнопки рисуем счетчик

 */


class CatalogButton @JvmOverloads constructor(
    context: Context, attrs
    : AttributeSet?
) : AppCompatButton(context, attrs) {

    /**
     * When true, the counter is never shown, whatever the count, and updateText uses the prefixed
     * price string.
     */
    private var haveModifiers = false
    /**
     * Starts at 0, so the counter stays hidden until a positive count arrives. setMCount rejects
     * negative values.
     */
    private var count = 0
    private var incrementListener: OnIncrementClickListener? = null
    private var decrementListener: OnDecrementClickListener? = null
    /**
     * Both prices start empty. An empty discountPrice means the two-line discount text is not
     * used.
     */
    private var price: String = ""
    private var discountPrice: String = ""

    init {
        // Clearing the state list animator drops any elevation animation the theme applies on
        // press.
        stateListAnimator = null
        background = backgroundDrawable
        compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.image_padding)
        TextViewCompat.setTextAppearance(this,R.style.TextAppearance_DeliveryApp_Button)
        isAllCaps = false
        setTextColor(buttonTextTintList)
        // The compound drawables take the same tint list as the text, so the minus and plus icons
        // follow the same state colours.
        TextViewCompat.setCompoundDrawableTintList(this, buttonTextTintList)
        includeFontPadding = false
        setPaddingRelative(16.dp,0,16.dp,0)
        // These run once here so the first look matches count 0, no modifiers and empty prices.
        updateCounterDrawables()
        updateText()
    }

    /**
     * Built anew on each read: a 12dp rounded shape tinted by the background selector, wrapped in
     * a ripple with no mask layer, so the ripple is clipped to that shape.
     */
    private val backgroundDrawable: Drawable
        get() {
            val normalButtonBackgroundModel =
                ShapeAppearanceModel.builder()
                    .setAllCornerSizes(12.dp.toFloat())
                    .build()
            val shadowDrawable = MaterialShapeDrawable(normalButtonBackgroundModel)
            shadowDrawable.setTintList(buttonBackgroundTintList)
            return RippleDrawable(
                ColorStateList.valueOf(
                    ContextCompat.getColor(context,R.color.ripple_shadow)), shadowDrawable, null
            )
        }

    private val buttonBackgroundTintList: ColorStateList?
        get() = ContextCompat.getColorStateList(
            context,
            R.color.ml_selector_color_primary_container
        )

    private val buttonTextTintList: ColorStateList?
        get() = ContextCompat.getColorStateList(
            context,
            R.color.ml_selector_on_primary_container
        )

    private val decrementDrawable: Drawable?
        get() = ContextCompat.getDrawable(context, R.drawable.ic_minus)

    private val incrementDrawable: Drawable?
        get() = ContextCompat.getDrawable(context, R.drawable.ic_plus)

    /**
     * Builds two lines, price and then discountPrice, with the second line shrunk to 0.85, struck
     * through and coloured. For price 100 and discountPrice 150, the text is 100, a newline, then
     * 150, and all three spans cover indices 4 to 7.
     */
    private val priceWithDiscount: SpannedString
        get() {
            val priceWithDiscountBuilder = SpannableStringBuilder()
            priceWithDiscountBuilder.append(price)
            priceWithDiscountBuilder.append("\n")
            val priceColor = ContextCompat.getColor(context,R.color.ml_price_text_default)
            val colorSpan = ForegroundColorSpan(priceColor)
            // colorStart, spanStart and sizeStart all hold the same index, taken after the
            // newline, so the three spans cover exactly the second line.
            val colorStart = priceWithDiscountBuilder.length
            val strikeThroughSpan = StrikethroughSpan()
            val spanStart = priceWithDiscountBuilder.length
            val relSizeSpan = RelativeSizeSpan(0.85f)
            val sizeStart = priceWithDiscountBuilder.length
            priceWithDiscountBuilder.append(discountPrice)
            priceWithDiscountBuilder.setSpan(relSizeSpan, sizeStart, priceWithDiscountBuilder
                .length, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE)
            priceWithDiscountBuilder.setSpan(strikeThroughSpan, spanStart, priceWithDiscountBuilder
                .length, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE)
            priceWithDiscountBuilder.setSpan(colorSpan, colorStart, priceWithDiscountBuilder
                .length, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE)
            return SpannedString(priceWithDiscountBuilder)
        }

    /**
     * Negative counts are ignored and nothing changes. A valid count refreshes the icons and the
     * text, and refreshDrawableState re-runs onCreateDrawableState so the counter state follows
     * the count.
     */
    private fun setMCount(count: Int) {
        if (count < 0) return
        this.count = count
        updateCounterDrawables()
        updateText()
        refreshDrawableState()
    }

    fun setPrice(price: Float) {
        setPrice(MoneyFormatter.formatFloat(price))

    }

    fun setPrice(price: Double) {
        setPrice(MoneyFormatter.formatDouble(price))
    }

    private fun setPrice(price: String) {
        this.price = price
        updateText()
    }

    /**
     * Null becomes an empty string, which updateText treats as no discount, so it shows the plain
     * price.
     */
    fun setDiscountPrice(discountPrice: Float?) {
        if (discountPrice != null) {
            setDiscountPrice(MoneyFormatter.formatFloat(discountPrice))
        } else {
            setDiscountPrice("")
        }
    }

    /**
     * Routes through the Float overload, so the value is formatted as a Float.
     */
    fun setDiscountPrice(discountPrice: Double?) {
        setDiscountPrice(discountPrice?.toFloat())
    }

    private fun setDiscountPrice(discountPrice: String) {
        this.discountPrice = discountPrice
        updateText()
    }

    /**
     * toInt truncates toward zero, so 2.9 gives 2 and 0.7 gives 0, which hides the counter. NaN
     * also gives 0.
     */
    fun setCount(count: Double) {
        val intCount = count.toInt()
        try {
            setCount(intCount)
        } catch (t: Throwable) {
            Log.e("CatalogButton", "Can't parse String to Int")
        }
    }

    /**
     * A string that is not an integer, such as 2.5 or an empty string, throws
     * NumberFormatException. It is caught and logged, and the count stays unchanged.
     */
    fun setCount(count: String) {
        try {
            setCount(count.toInt())
        } catch (t: Throwable) {
            Log.e("CatalogButton", "Can't parse String to Int")
        }
    }

    fun setCount(count: Int) {
        setMCount(count)
    }

    /**
     * The one test for counter mode, read by the icons, the text, the drawable state and the touch
     * split.
     */
    val isCounterVisible: Boolean
        get() = !haveModifiers && count > 0

    /**
     * Skips all work when the flag does not change.
     */
    fun setHaveModifiers(haveModifiers: Boolean) {
        if (haveModifiers != this.haveModifiers) {
            this.haveModifiers = haveModifiers
            updateCounterDrawables()
            updateText()
            refreshDrawableState()
        }
    }

    /**
     * Placement is relative: decrement goes at the start and increment at the end, so in
     * right-to-left layouts their sides swap.
     */
    fun setCounterDrawables(decrement: Drawable?, increment: Drawable?) {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, decrement, null, increment, null)
    }

    /**
     * Each call loads the icons fresh through the getters. Passing nulls clears both sides.
     */
    fun updateCounterDrawables() {
        if (isCounterVisible) {
            setCounterDrawables(decrementDrawable, incrementDrawable)
        } else {
            setCounterDrawables(null, null)
        }
    }

    /**
     * The branch order sets the priority. Counter mode shows the bare price, modifiers show the
     * string resource with the price, a non-empty discount shows the two-line spans, and otherwise
     * the bare price shows. So with modifiers on and a discount set, the discount is not shown.
     */
    fun updateText() {
        val text: CharSequence
        if (isCounterVisible) {
            text = price
        } else if (haveModifiers) {
            text = context.getString(R.string.price_with_prefix_prodazu,price)
        } else if (discountPrice.isNotEmpty()) {
            text = priceWithDiscount
        } else {
            text = price
        }
        setText(text)
    }

    // так как мы рисуем в текущей вью состояние счетчика,
    // нам нужно "прокинуть" это состояние в "эмбедных" кнопках
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for the counter state, which is merged in only while the
        // counter is visible.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isCounterVisible) {
            mergeDrawableStates(drawableState, intArrayOf(R.attr.state_counter))
        }
        return drawableState
    }

    fun setOnIncrementButtonClickListener(listener: OnIncrementClickListener) {
        this.incrementListener = listener
    }

    fun setOnDecrementButtonClickListener(listener: OnDecrementClickListener) {
        this.decrementListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // super runs first, so the pressed state, the ripple and normal click handling still
        // happen. The code below only adds the increment and decrement callbacks.
        val consumed = super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val clickPointX = event.x
            // Time from press to release, in milliseconds.
            val clickDuration: Int = (event.eventTime - event.downTime).toInt()

            // касание длительностью ровно в таймаут долгого нажатия не обрабатываем
            if (clickDuration == ViewConfiguration.getLongPressTimeout()) return consumed
            // Only the x coordinate is checked. With width 200 the middle is 100: x from 0 to 100
            // calls decrement, and x above 100 up to 200 calls increment. Exactly 100 goes to
            // decrement because that branch is tested first. A release outside 0 to width falls
            // through and returns super's result.
            if (isCounterVisible) {
                val middle = width.toFloat() / 2f
                if (0f <= clickPointX && clickPointX <= middle) {
                    decrementListener?.onClick()
                    // Returns true even when no listener is set.
                    return true
                } else if (middle <= clickPointX && clickPointX <= width) {
                    incrementListener?.onClick()
                    return true
                }
            } else if (0f <= clickPointX && clickPointX <= width) {
                incrementListener?.onClick()
                return true
            }
        }
        return consumed
    }

    /**
     * Declared as fun interfaces so Kotlin callers can pass a lambda.
     */
    fun interface OnIncrementClickListener {
        fun onClick()
    }

    fun interface OnDecrementClickListener {
        fun onClick()
    }
}
