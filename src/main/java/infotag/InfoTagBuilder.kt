/*
 * Turns a configuration lambda into a styled TextView tag. build first resets every field and the
 * click listener to their defaults, then runs the lambda so its title, style and setOnClick calls
 * fill them, and reads them into the new view. Because of that reset, one builder can make many
 * tags without carrying settings from one to the next.
 */
package infotag

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import design.DesignSizes
import ru.obterel.android.R

/**
 * Builds the small tag views (a department's features, the filter tags). Each build starts from
 * the defaults, then applies its config.
 */
class InfoTagBuilder {

    var text: String = ""
    var icon: String? = null
    var size: DesignSizes.Size = DesignSizes.Size.M
    var selected: Boolean = false
    private var onClick: ((View) -> Unit)? = null

    fun title(text: String) {
        this.text = text
    }

    fun icon(iconRes: String) {
        icon = iconRes
    }

    fun style(style: DesignSizes.Size) {
        size = style
    }

    fun setOnClick(listener: (View) -> Unit) {
        onClick = listener
    }

    fun build(context: Context, infoTagConfig: InfoTagBuilder.() -> Unit): View {
        text = ""
        icon = null
        size = DesignSizes.Size.M
        selected = false
        onClick = null
        infoTagConfig()
        // Copied to a local so this tag's listener keeps its own callback after a later build
        // resets the field.
        val click = onClick
        return TextView(context).apply {
            text = this@InfoTagBuilder.text
            // Sizes up to XS in the enum's declared order get 12sp text, all others 14sp.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (size <= DesignSizes.Size.XS) 12f else 14f)
            setBackgroundResource(R.drawable.bg_info_tag)
            val padding = (8 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
            isSelected = selected
            if (click != null) {
                setOnClickListener { view ->
                    view.isSelected = !view.isSelected
                    click(view)
                }
            }
        }
    }
}
