/*
 * A null-or-NaN check on GeoPoint; its contract lets callers smart-cast the point to non-null
 * after a false result.
 */
package geo

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
fun GeoPoint?.isNullOrInvalid(): Boolean {
    contract { returns(false) implies (this@isNullOrInvalid != null) }
    return this == null || isInvalid
}
