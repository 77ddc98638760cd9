package model

/** A payment type as the app keeps it from the config (app.mapper.ConfigMapper). */
data class CachedPayment(
    val id: Int,
    val name: String?,
    val info: String?,
    val description: String?,
    val image: String?,
    val active: Boolean,
    val link: String?,
    val tag: String?,
)
