/*
 * Function object that stores each reported drag offset into the given Compose state.
 */
package app.scroll

import androidx.compose.runtime.MutableState

class DragOffsetCallback(
    private val offsetState: MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(offset: Float) {
        offsetState.writeOffset(offset)
    }
}
