/*
 * Pairs a LoginType with a mutable selected flag for display in a list.
 */
package loginflow

import auth.LoginType

data class UiLoginTypeModel(
    val data: LoginType,
    var selected: Boolean
)
