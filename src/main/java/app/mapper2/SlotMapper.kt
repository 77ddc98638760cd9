/*
 * Converts a bonus program transfer object and its slots into the domain BonusProgram; a missing
 * count becomes 0.
 */
package app.mapper2

import dto.BonusProgram as BonusProgramDto
import model.BonusProgram
import javax.inject.Inject

class SlotMapper @Inject constructor() {

    fun mapSlot(entity: BonusProgramDto.Slot): BonusProgram.Slot {
        return BonusProgram.Slot(value = entity.value, name = entity.name, firstValue = entity.firstValue, image = entity.image)
    }

    fun mapBonusProgram(entity: BonusProgramDto): BonusProgram {
        return BonusProgram(
            slots = mapSlots(entity.slots),
            id = entity.id,
            title = entity.title,
            description = entity.description,
            rows = entity.rows,
            count = entity.count ?: 0
        )
    }

    /**
     * The slot list must be non-null; each slot is copied field by field, in order.
     */
    fun mapSlots(entities: List<BonusProgramDto.Slot>): List<BonusProgram.Slot> {
        return entities.map { mapSlot(it) }
    }
}
