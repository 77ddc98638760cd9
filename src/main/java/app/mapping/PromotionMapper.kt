package app.mapping

import model.Promotion
import kh.PromotionEntity

class PromotionMapper {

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
