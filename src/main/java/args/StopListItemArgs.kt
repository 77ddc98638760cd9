package args

import java.io.Serializable

/**
 * A cart position to show in the stop-list dialog: the product and, if any, its modifier.
 */
data class StopListItemArgs(val id: Int, val option: Int?) : Serializable
