/*
 * Turns a failed request into a connection error state: the presenter decides whether the device
 * or the backend is at fault and dispatches that through the base MVI view model and its reducer,
 * starting from a default connection state.
 */
package app.connectivity

import error.NetworkConnectionError
import network.ConnectionManager
import app.connection.NetworkConnectionState
import app.connection.NetworkState
import mvi.viewmodel.BaseMviViewModel
import refresh.NetworkStateReducer
import java.net.UnknownHostException

internal class ConnectionStatePresenter(
    private val connectionManager: ConnectionManager
) : BaseMviViewModel<NetworkConnectionState, NetworkState>(NetworkConnectionState(), NetworkStateReducer()) {

    /**
     * With strictly false, a non-null throwable's type is ignored and only the connection
     * manager's backend reachability check decides the source.
     */
    fun emitError(throwable: Throwable?, strictly: Boolean = false) {
        if (throwable != null) {
            // In strict mode only an unresolved host is blamed on the device;
            // otherwise the current connection state decides the source.
            val errorType = when {
                strictly && (throwable is UnknownHostException || throwable.cause is UnknownHostException) -> NetworkConnectionError.FROM_DEVICE
                strictly -> NetworkConnectionError.FROM_BACKEND
                connectionManager.isBackendReachable() -> NetworkConnectionError.FROM_BACKEND
                else -> NetworkConnectionError.FROM_DEVICE
            }
            dispatch(NetworkState.SetError(errorType))
        } else {
            // A null throwable is always reported as a device fault.
            dispatch(NetworkState.SetError(NetworkConnectionError.FROM_DEVICE))
        }
    }

}
