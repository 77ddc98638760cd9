/*
 * Compose wrapper around a plain view layout: the factory builds a text and a retry button once,
 * and update refreshes them from state on each recomposition.
 */
package networkerror

import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.connection.NetworkConnectionState
import error.NetworkConnectionError
import refresh.RefreshListener
import ru.obterel.android.R

/** The connection error: whose fault it is, and a button to try again. */
@Composable
fun ConnectionErrorContent(state: NetworkConnectionState, refreshListener: RefreshListener) {
    // update finds the message and button by child index, so the order of the addView calls in the
    // factory must stay the same.
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setBackgroundResource(android.R.color.white)
                addView(TextView(context).apply { gravity = Gravity.CENTER })
                // Its click listener is attached in update, not here.
                addView(Button(context).apply { setText(R.string.connection_error_retry) })
            }
        },
        update = { view ->
            (view.getChildAt(0) as TextView).setText(
                if (state.networkErrorType == NetworkConnectionError.FROM_BACKEND) {
                    // Only FROM_BACKEND picks this text; any other error type gets the device
                    // message.
                    R.string.connection_error_backend
                } else {
                    R.string.connection_error_device
                },
            )
            view.getChildAt(1).setOnClickListener { refreshListener.refresh() }
        },
    )
}
