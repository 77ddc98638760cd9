package homedialogs

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import ru.obterel.android.R

/**
 * The bonuses banner of the home screen, found under [root]: shows the bonus percent and the
 * welcome bonuses, folds to its title, and closes for good through its close button.
 */
class BonusesController(root: View) {

    private val banner: View = ViewCompat.requireViewById(root, R.id.bonusesBanner)
    private val title: TextView = ViewCompat.requireViewById(root, R.id.tvBonusesBannerTitle)
    private val text: TextView = ViewCompat.requireViewById(root, R.id.tvBonusesBannerText)
    private val close: View = ViewCompat.requireViewById(root, R.id.btnCloseBonusesBanner)

    fun show(bonusesPercent: Int, size: Int) {
        title.text = title.context.getString(R.string.bonuses_banner_title, bonusesPercent)
        text.text = text.context.getString(R.string.bonuses_banner_text, size)
        text.isVisible = true
        banner.isVisible = true
    }

    fun onClose(callback: () -> Unit) {
        close.setOnClickListener {
            banner.isVisible = false
            callback()
        }
    }

    fun collapse() {
        text.isVisible = false
    }
}
