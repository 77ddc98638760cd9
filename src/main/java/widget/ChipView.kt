package widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip

/** A filter chip; the selected one is drawn activated. */
class ChipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Chip(context, attrs)
