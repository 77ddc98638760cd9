/*
 * Converts a PromotionEntity into a Promotion, copying its fields directly and using 0 when
 * positionId is missing.
 */
package app.mapping

import model.Promotion
import kh.PromotionEntity
import javax.inject.Inject

class PromotionMapper @Inject constructor() {

	fun mapPromotion(entity: PromotionEntity): Promotion {
		return Promotion(
			id = entity.id,
			positionId = entity.positionId ?: 0,
			senderCompanyName = entity.senderCompanyName,
			title = entity.title,
			description = entity.description,
			pictureId = entity.pictureId
		)
	}
}
