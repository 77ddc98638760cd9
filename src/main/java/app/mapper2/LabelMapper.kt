/*
 * Converts LabelDto values one to one into Label models in order; a null list gives an empty list.
 */
package app.mapper2

import dto.LabelDto
import model.Label
import javax.inject.Inject

class LabelMapper @Inject constructor() {

    fun mapLabel(entity: LabelDto): Label {
        return Label(
            image = entity.image,
            label = entity.label,
            name = entity.name,
        )
    }

    fun mapLabelList(entities: List<LabelDto>?): List<Label> {
        return entities?.map { mapLabel(it) } ?: mutableListOf()
    }
}
