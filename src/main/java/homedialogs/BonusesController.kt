package homedialogs

import android.view.View
import android.view.ViewGroup
import app.modal.GiftBottomSheet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.obterel.android.R

/**
 * The bonuses offer of the home screen: a [GiftBottomSheet] over [root] with the bonus percent and
 * the welcome bonuses; it folds to its title on scrolling and closes for good when swiped away.
 */
class BonusesController(private val root: View) {

    private var sheet: GiftBottomSheet? = null

    fun show(bonusesPercent: Int, size: Int) {
        sheet = GiftBottomSheet(root as ViewGroup).apply {
            showBonuses(bonusesPercent, size)
            expand()
        }
    }

    fun onClose(callback: () -> Unit) {
        sheet?.setListener(object : GiftBottomSheet.GiftBottomSheetListener {
            override fun onDismiss() {
                sheet = null
                callback()
            }
        })
    }

    fun collapse() {
        val container = root.findViewById<View>(R.id.bottomSheetContainer) ?: return
        BottomSheetBehavior.from(container).state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
