package G

/**
 * What app.scroll's scrollbar thumb drives: a list that scrolls to an item. (Compose foundation's
 * lazy list state, which the build doesn't hold, would be one.)
 */
fun interface L_2 {
    suspend fun L(index: Int)
}
