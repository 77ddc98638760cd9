/*
 * Wraps the Compose Spacer in three overloads that take a square size as a number of dp, as a Dp,
 * or as a whole Modifier.
 */
package composable.layout

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer as ComposeSpacer

@Composable
public fun Spacer(size: Number) {
    // Any Number is converted through Float, so 8 and 8.0 both become 8.dp.
    ComposeSpacer(Modifier.size(size.toFloat().dp))
}

@Composable
public fun Spacer(size: Dp) {
    ComposeSpacer(Modifier.size(size))
}

@Composable
public fun Spacer(modifier: Modifier) {
    ComposeSpacer(modifier)
}
