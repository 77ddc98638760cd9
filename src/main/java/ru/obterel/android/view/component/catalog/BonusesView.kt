package ru.obterel.android.view.component.catalog

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import ru.obterel.android.R

/** The bonus badge of the home header: the balance, or an invitation to join for a guest. */
class BonusesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    var showRegisterBonus: Boolean = false
        set(value) {
            field = value
            if (value) setText(R.string.bonuses_register)
        }
}
