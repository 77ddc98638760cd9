package cells

import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.slots.Slot

/** A cell of a card number mask: one of decoro's slots. */
class MaskCell(val slot: Slot) {
    fun withTag(tag: Int) = apply { slot.withTags(tag) }
}

object MaskCells {
    /** A cell that takes a digit. */
    @JvmStatic fun input() = MaskCell(PredefinedSlots.digit())

    /** A cell that always shows [char]. */
    @JvmStatic fun fixed(char: Char) = MaskCell(PredefinedSlots.hardcodedSlot(char))
}
