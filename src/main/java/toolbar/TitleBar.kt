/*
 * Hosts an inflated title-bar layout in Compose. The factory inflates it once. Each update binds
 * it again to show or hide back, set the button text and start icon, and point both clicks at the
 * latest callbacks.
 */
package toolbar

import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.isVisible
import models.ButtonModel
import ru.obterel.android.databinding.ViewTitleBarBinding

/** The cart's title bar: back, the title, and the action button with its icon. */
@Composable
fun TitleBar(
    buttonModel: ButtonModel,
    showBackButton: Boolean,
    actionIconRes: Int,
    onBackPressed: () -> Unit,
    onClearCartPressed: () -> Unit,
) {
    // bind on the root finds the same views on every update, so no binding object is kept between
    // runs; actionIconRes 0 leaves the button without an icon.
    AndroidView(
        factory = { context -> ViewTitleBarBinding.inflate(LayoutInflater.from(context)).root },
        modifier = Modifier,
        update = { view ->
            val binding = ViewTitleBarBinding.bind(view)
            binding.back.isVisible = showBackButton
            binding.back.setOnClickListener { onBackPressed() }
            binding.action.text = buttonModel.text
            binding.action.setCompoundDrawablesRelativeWithIntrinsicBounds(actionIconRes, 0, 0, 0)
            binding.action.setOnClickListener { onClearCartPressed() }
        }
    )
}
