package comment

import kh.CatalogItem
import model.CommentModel

/**
 * Kitchen comments a product or a modifier offers (e.g. "без лука") to the comments the user can
 * tick; none is ticked at first.
 */
class CommentEntity {

    fun map(comments: List<CatalogItem.KitchenComment>?): List<CommentModel> =
        comments.orEmpty().map { CommentModel(id = it.id, name = it.name, checked = false) }
}
