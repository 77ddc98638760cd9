package entity

/** A payment type as the config sends it (app.mapper.ConfigMapper). */
data class CartChangeRequest(
    val kind: Kind,
    val name: String?,
    val info: String?,
    val description: String?,
    val image: String?,
) {
    data class Kind(val id: Int)
}
