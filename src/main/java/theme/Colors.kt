package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The screens' background. */
@Composable
fun backgroundColor(): Color = Color.White
