// Stand-in for the card-entry widget (ru.velrovio.edit_card), which no registry serves: the views that
// app.ui.animation's card animators fade beside the card number field.
package card

import android.content.Context
import ru.velrovio.edit_card.editcard.CardContainer

open class PrimaryView(context: Context) : CardContainer(context) {
    var isAnimationDisabled = false
}

open class SecondaryView(context: Context) : CardContainer(context) {
    var isAnimationDisabled = false
}
