/*
 * Wraps a classic TextView in Compose. The factory styles it once, and the update block sets the
 * text on every recomposition.
 */
package components

import android.view.Gravity
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import button.AppBasicButtonStyle
import button.AppButtonStyle
import ru.obterel.android.R

/** A text button face; the taps go to the view that hosts it. */
@Composable
fun AppBasicButton(content: AppBasicButtonStyle, style: AppButtonStyle) {
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 16f
                // The style is read only when the view is first made; later recompositions change
                // only the text.
                if (style == AppButtonStyle.MODAL) setTextColor(context.getColor(R.color.colorPrimary))
            }
        },
        update = { it.text = content.text },
    )
}
