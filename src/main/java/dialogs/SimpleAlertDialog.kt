/*
 * Shows an alert's text in a classic TextView inside Compose, centred for modal alerts and
 * start-aligned otherwise.
 */
package dialogs

import android.view.Gravity
import android.widget.TextView
import alert.AlertMessage
import alert.AlertType
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** The message of an alert; the buttons belong to the hosting dialog. */
@Composable
fun SimpleAlertDialog(message: AlertMessage, type: AlertType) {
    // factory runs once to create the view, while update runs again on recomposition. So only the
    // text follows a new message, and gravity keeps the type given at the first call.
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            TextView(context).apply {
                gravity = if (type == AlertType.MODAL) Gravity.CENTER else Gravity.START
                // A Float text size set this way is read as sp.
                textSize = 18f
            }
        },
        update = { it.text = message.text },
    )
}
