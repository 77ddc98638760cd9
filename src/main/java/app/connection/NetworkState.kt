/*
 * Marker-typed network events; SetError carries a connection error.
 */
package app.connection

import contract.Marker
import error.NetworkConnectionError

sealed class NetworkState : Marker {

    data class SetError(val networkConnectionError: NetworkConnectionError) : NetworkState()

}
