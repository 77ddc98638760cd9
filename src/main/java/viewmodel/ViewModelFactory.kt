/*
 * Builds only ConnectionStatePresenter, over a new ConnectionManager made from the injected
 * context. Any other class throws IllegalArgumentException.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.connectivity.ConnectionStatePresenter
import network.ConnectionManager
import javax.inject.Inject

/** Makes the screens' view models: the connection-error state. */
class ViewModelFactory @Inject constructor(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        ConnectionStatePresenter::class.java -> ConnectionStatePresenter(ConnectionManager(context)) as T
        else -> throw IllegalArgumentException("Unknown view model $modelClass")
    }
}
