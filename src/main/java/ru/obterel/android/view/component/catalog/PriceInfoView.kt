package ru.obterel.android.view.component.catalog

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import ru.obterel.android.R

/** The discount badge of a catalog card. */
class PriceInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        setText(R.string.price_info_discount)
        isVisible = false
    }

    /** Shown only when the item asks for the badge and really has a discounted price. */
    fun setPriceInfo(showBadge: Boolean, hasDiscount: Boolean) {
        isVisible = showBadge && hasDiscount
    }
}
