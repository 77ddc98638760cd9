/*
 * Hosts a platform Toolbar in Compose. The factory builds it once, and update runs again on
 * recomposition. Update sets the title, shows or clears the back icon, and binds the click to the
 * latest onBackClick.
 */
package toolbar

import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import ru.obterel.android.R
import text.TitleText

/** A screen's toolbar: the title, with back on the left when [showBack]. */
@Composable
fun AppBar(title: TitleText, showBack: Boolean, onBackClick: () -> Unit) {
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context -> Toolbar(context) },
        update = { toolbar ->
            toolbar.title = title.text
            if (showBack) toolbar.setNavigationIcon(R.drawable.ic_toolbar_back) else toolbar.navigationIcon = null
            toolbar.setNavigationOnClickListener { onBackClick() }
        },
    )
}
