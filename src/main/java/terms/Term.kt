package terms

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A delivery condition: the order [amount] of [type] to reach. */
@Parcelize
data class Term(val type: Type, val amount: Double) : Parcelable {

    enum class Type { MIN_ORDER, FREE_DELIVERY }

    fun isReached(totalPrice: Double): Boolean = totalPrice >= amount
}
