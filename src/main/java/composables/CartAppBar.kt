/*
 * Inflates the checkout app bar layout once. On each recomposition it rebinds the layout to set
 * the back button's visibility, its click action and the title.
 */
package composables

import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.isVisible
import appbar.CartToolbarModel
import ru.obterel.android.databinding.LayoutCartDetailsAppbarBinding

/** The checkout's app bar: back and the title. */
@Composable
fun CartAppBar(model: CartToolbarModel, showBackButton: Boolean, onBackClick: () -> Unit) {
    // Calling bind on the root only looks up the child views, so the same inflated view is reused
    // across updates.
    AndroidView(
        factory = { context -> LayoutCartDetailsAppbarBinding.inflate(LayoutInflater.from(context)).root },
        update = { view ->
            val binding = LayoutCartDetailsAppbarBinding.bind(view)
            binding.back.isVisible = showBackButton
            binding.back.setOnClickListener { onBackClick() }
            binding.title.text = model.title
        },
    )
}
