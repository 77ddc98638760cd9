/*
 * Hosts an AppCompat toolbar in Compose; the update block reapplies the title and the back icon on
 * each recomposition.
 */
package components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import ru.obterel.android.R
import toolbar.ToolbarData

/**
 * A screen's toolbar: the title, and back on the left when [showNavigationIcon].
 */
@Composable
fun Toolbar(toolbarData: ToolbarData, showNavigationIcon: Boolean, onNavigationClick: () -> Unit) {
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context -> androidx.appcompat.widget.Toolbar(context) },
        update = { toolbar ->
            toolbar.title = toolbarData.title
            if (showNavigationIcon) {
                toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
                // This is set again on each update, so the newest onNavigationClick lambda is the
                // one called.
                toolbar.setNavigationOnClickListener { onNavigationClick() }
            } else {
                // Clearing the icon also hides the back button when the flag turns off.
                toolbar.navigationIcon = null
            }
        },
    )
}
