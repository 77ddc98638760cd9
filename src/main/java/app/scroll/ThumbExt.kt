/*
 * Turns drag offsets into LazyList scrolling through Compose state. The returned callback writes
 * the offset into remembered state. An effect keyed on that value then scales it by the latest
 * track length and scrolls to the resulting item index.
 */
package app.scroll

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

fun State<Float>.readOffset() = value
fun MutableState<Float>.writeOffset(value: Float) {
    this.value = value
}

fun State<Int>.readTrackLength() = value

@Composable
fun LazyListState.rememberDraggableScroller(trackLength: Int): (offset: Float) -> Unit {
    val offset = remember { mutableStateOf(Float.NaN) }
    // The effect reads the latest track length without restarting when only the length changes.
    val rememberedTrackLength = rememberUpdatedState(newValue = trackLength)
    val scroller = this

    LaunchedEffect(key1 = offset.value) {
        val newOffset = offset.readOffset()
        // NaN means no drag offset has been reported yet
        if (newOffset.isNaN()) return@LaunchedEffect

        // The product is truncated toward zero; for example, track length 20 and offset 0.45 give
        // 9.0, so the list scrolls to item 9.
        val index = (rememberedTrackLength.readTrackLength() * newOffset).toInt()
        scroller.scrollToItem(index)
    }

    // Remembered, so callers get the same callback instance across recompositions.
    return remember { DragOffsetCallback(offset) }
}
