package refresh

import app.connection.NetworkConnectionState
import app.connection.NetworkState
import reducer.Reducer

/** Asks for the failed data again. */
interface RefreshListener {
    fun refresh()
}

/** A connection error replaces the state's error. */
class NetworkStateReducer : Reducer<NetworkState, NetworkConnectionState> {
    override fun reduce(action: NetworkState, state: NetworkConnectionState): NetworkConnectionState =
        when (action) {
            is NetworkState.SetError -> state.copy(networkErrorType = action.networkConnectionError)
        }
}
