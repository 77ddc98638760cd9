package modifiers

/**
 * A modifier of a cart position as the cart list hands it to the plus and minus buttons.
 */
data class SelectedModifier(
    val id: Int,
    val amount: Int,
    val groupId: Int?,
)
