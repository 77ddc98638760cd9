package cart.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import modifier.CartItemModifier

/**
 * What the product card opens with: the product, its chosen [modifiers] and [comments] for a cart
 * position, whether it can still be changed, and whether it is added from the recommendations.
 */
@Parcelize
data class CartItemInfo(
    val itemId: Int,
    val modifiers: List<CartItemModifier>?,
    val isMutableItem: Boolean,
    val comments: List<Int>?,
    val isAdditional: Boolean = false,
) : Parcelable
