package loginflow

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.google.android.material.button.MaterialButton

/**
 * A login-type button: its label and the icon at its start.
 */
class LoginTypeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialButton(context, attrs) {

    @DrawableRes
    var startIconDrawable: Int = 0
        set(value) {
            field = value
            setIconResource(value)
        }
}
