/*
 * Holds one cart item's id, modifiers, comment ids and three flags, and carries them through an
 * Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the six fields in the
 * same order, because a Parcel is read back by position.
 */
package cart.model

import modifier.CartItemModifier

import android.os.Parcel
import android.os.Parcelable

/**
 * Immutable value object describing a single cart item.
 *
 * Supports equality checks and Parcelable serialization (written out by hand).
 */
data class CartItemInfoModel(val itemId: Int,
                        val modifiers: List<CartItemModifier>?,
                        val isMutableItem: Boolean,
                        val comments: List<Int>?,
                        val isNavigateToCatalog: Boolean = false,
                        val isRecommendedProduct: Boolean = false): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(itemId)
        // writeValue records the value's type and also records null, so a null list reads back as
        // null.
        dest.writeValue(modifiers)
        // Booleans are stored as ints, 1 for true and 0 for false; reading treats only 1 as true.
        dest.writeInt(if (isMutableItem) 1 else 0)
        dest.writeValue(comments)
        dest.writeInt(if (isNavigateToCatalog) 1 else 0)
        dest.writeInt(if (isRecommendedProduct) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CartItemInfoModel> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): CartItemInfoModel = CartItemInfoModel(
            itemId = source.readInt(),
            modifiers = source.readValue(CartItemModifier::class.java.classLoader) as List<CartItemModifier>?,
            isMutableItem = source.readInt() == 1,
            comments = source.readValue(Int::class.java.classLoader) as List<Int>?,
            isNavigateToCatalog = source.readInt() == 1,
            isRecommendedProduct = source.readInt() == 1,
        )

        override fun newArray(size: Int): Array<CartItemInfoModel?> = arrayOfNulls(size)
    }
}
