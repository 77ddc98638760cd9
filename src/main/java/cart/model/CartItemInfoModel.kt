package cart.model

import modifier.CartItemModifier

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Immutable value object describing a single cart item.
 *
 * Supports equality checks and Parcelable serialization.
 */
@Parcelize
data class CartItemInfoModel(val itemId: Int,
                        val modifiers: List<CartItemModifier>?,
                        val isMutableItem: Boolean,
                        val comments: List<Int>?,
                        val isNavigateToCatalog: Boolean = false,
                        val isRecommendedProduct: Boolean = false): Parcelable
