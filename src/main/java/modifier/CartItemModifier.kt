/*
 * A hand-written Parcelable for a modifier choice. writeToParcel and CREATOR must handle the
 * fields in the same order.
 */
package modifier

import android.os.Parcel
import android.os.Parcelable

/**
 * A modifier chosen for a cart position: its id, how many, and its group.
 */
data class CartItemModifier(
    val id: Int,
    val amount: Int,
    val groupId: Int?,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(amount)
        // writeValue tags the value with its type, so a null groupId survives the round trip.
        dest.writeValue(groupId)
    }

    companion object CREATOR : Parcelable.Creator<CartItemModifier> {
        /**
         * Reads in write order (id, amount, groupId); a change to either side breaks the other.
         */
        override fun createFromParcel(source: Parcel): CartItemModifier = CartItemModifier(
            id = source.readInt(),
            amount = source.readInt(),
            groupId = source.readValue(Int::class.java.classLoader) as Int?,
        )

        override fun newArray(size: Int): Array<CartItemModifier?> = arrayOfNulls(size)
    }
}
