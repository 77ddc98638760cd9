package app.mapper2

import dto.BonusProgram
import model.BonusProgram as GroupSlot
import javax.inject.Inject

class SlotMapper @Inject constructor() {

    fun mapSlot(entity: BonusProgram.Slot): GroupSlot.Slot {
        return GroupSlot.Slot(value = entity.value, name = entity.name, firstValue = entity.firstValue, image = entity.image)
    }

    /**
     * A missing count becomes 0. slots must be non-null.
     */
    fun mapBonusProgram(entity: BonusProgram): GroupSlot {
        return GroupSlot(
            slots = mapSlots(entity.slots),
            id = entity.id,
            title = entity.title,
            description = entity.description,
            rows = entity.rows,
            count = entity.count ?: 0
        )
    }

    fun mapSlots(entities: List<BonusProgram.Slot>): List<GroupSlot.Slot> {
        return entities.map { mapSlot(it) }
    }
}
