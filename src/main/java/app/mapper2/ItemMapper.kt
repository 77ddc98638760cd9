/*
 * Copies ItemDto entries field by field into Item models, keeping their order; a null list gives
 * an empty list.
 */
package app.mapper2

import dto.ItemDto
import model.Item
import javax.inject.Inject

class ItemMapper @Inject constructor() {

    fun mapItems(items: List<ItemDto>?): List<Item> {
        items ?: return mutableListOf()
        return items.map { dto ->
            Item(
                label = dto.label,
                start = dto.start,
                end = dto.end,
                holiday = dto.holiday
            )
        }
    }
}
