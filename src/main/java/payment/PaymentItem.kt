/*
 * Payment rows share a title, selection flag, icon and highlight flag; each subclass decides how
 * these come from its own fields, and getName gives the text shown for a row.
 */
package payment

import android.content.Context
import androidx.annotation.DrawableRes
import payment.PaymentType.ChangeType
import ru.obterel.android.R

/**
 * One row of the checkout's payment list. A row that offers a new card or a new SBP account
 * while saved ones exist ([isNew]) is highlighted.
 */
sealed class PaymentItem {
    abstract val title: String
    abstract val isSelected: Boolean

    @get:DrawableRes
    abstract val iconRes: Int

    /**
     * False unless a subclass overrides it; only Other and Card do, from isNew.
     */
    open val isHighlighted: Boolean = false

    /**
     * The title by default; SavedCard returns its subtitle instead.
     */
    open fun getName(context: Context): String = title

    data class Sbp(override val isSelected: Boolean, override val title: String) : PaymentItem() {
        override val iconRes get() = R.drawable.ic_brand_payment_sbp_font_24
    }

    /**
     * Stores selection as selected and exposes it through isSelected; it shares the SBP icon with
     * Sbp.
     */
    data class Other(override val title: String, val selected: Boolean, val isNew: Boolean) : PaymentItem() {
        override val isSelected get() = selected
        override val iconRes get() = R.drawable.ic_brand_payment_sbp_font_24
        override val isHighlighted get() = isNew
    }

    data class SavedCard(
        override val isSelected: Boolean,
        override val title: String,
        val subtitle: String,
        val savedCardId: Int,
    ) : PaymentItem() {
        override val iconRes get() = R.drawable.squircle_card_icon_white
        override fun getName(context: Context) = subtitle
    }

    data class Card(override val title: String, val selected: Boolean, val isNew: Boolean) : PaymentItem() {
        override val isSelected get() = selected
        override val iconRes get() = R.drawable.squircle_card_icon_white
        override val isHighlighted get() = isNew
    }

    /**
     * A generic row whose icon is whatever iconId it is given; type tells which ChangeType it
     * stands for.
     */
    data class Item(
        override val title: String,
        @DrawableRes val iconId: Int = 0,
        val withMargin: Boolean,
        override val isSelected: Boolean,
        val type: ChangeType,
    ) : PaymentItem() {
        override val iconRes get() = iconId
    }
}
