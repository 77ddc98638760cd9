/*
 * Hosts a platform Toolbar in Compose with a back icon, a title, a background color and one
 * always-shown quit item. isNeedAddZIndex raises it to zIndex 1 so it draws above siblings.
 */
package toolbar

import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import ru.obterel.android.R
import toolbarmodel.ToolbarTitleModel

/**
 * A screen's toolbar: back on the left, the title, and a quit icon on the right.
 */
@Composable
fun AppToolbar(
    titleModel: ToolbarTitleModel,
    backgroundColor: Color,
    isNeedAddZIndex: Boolean,
    quitIconRes: Int,
    onBackIcon: () -> Unit,
    onQuitClick: () -> Unit,
) {
    // Each update sets everything again. The menu is cleared first, so repeated updates do not
    // stack quit items. The item's title comes from the exit-confirm string, while its icon is
    // what shows. Its listener returns true to mark the click as handled.
    AndroidView(
        modifier = Modifier.fillMaxWidth().zIndex(if (isNeedAddZIndex) 1f else 0f),
        factory = { context -> Toolbar(context) },
        update = { toolbar ->
            toolbar.title = titleModel.title
            toolbar.setBackgroundColor(backgroundColor.toArgb())
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
            toolbar.setNavigationOnClickListener { onBackIcon() }
            toolbar.menu.clear()
            toolbar.menu.add(R.string.exit_profile_confirm).setIcon(quitIconRes)
                .setShowAsActionFlags(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener { onQuitClick(); true }
        },
    )
}
