package addresses

import java.io.Serializable

/** The delivery address being confirmed: what the dialog shows and the details the courier needs. */
data class Address(
    val id: Int? = null,
    val title: String? = null,
    val subtitle: String? = null,
    var isPrivateHouse: Boolean = false,
    var flat: String? = null,
    var intercom: String? = null,
    var entrance: String? = null,
    var floor: String? = null,
    var comment: String? = null,
) : Serializable
