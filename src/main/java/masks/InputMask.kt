package masks

import cells.MaskCell
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.Slot

/** A card number mask: decoro's terminated mask over copies of the cells' slots. */
class InputMask(cells: Array<MaskCell>) : MaskImpl(cells.map { Slot(it.slot) }.toTypedArray(), true) {
    companion object {
        @JvmStatic fun fromCells(cells: Array<MaskCell>) = InputMask(cells)
    }
}
