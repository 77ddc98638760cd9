/*
 * Serializable connection state holding an optional network error, where null means no error; the
 * explicit SerialName fixes its serialized type name.
 */
package app.connection

import contract.ConnectionStateContract
import error.NetworkConnectionError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ru.obterel.android.composable.feature.supporting.network_connection.component.contract.NetworkConnectionState")
data class NetworkConnectionState(
    val networkErrorType: NetworkConnectionError? = null
) : ConnectionStateContract
