package debug

import android.view.View
import androidx.appcompat.app.AlertDialog
import credentials.CredentialStore

/**
 * The developers' menu behind the version label: shows the session and push tokens.
 */
class DebugMenuHandler(private val credentialStore: CredentialStore) {

    fun handleClick(view: View) {
        AlertDialog.Builder(view.context)
            .setMessage("token: ${credentialStore.token}\npush: ${credentialStore.pushToken}")
            .setPositiveButton("OK", null)
            .show()
    }
}
