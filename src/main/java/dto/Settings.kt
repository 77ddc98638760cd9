/*
 * Carries the app settings from the server, grouped into the nested [Item], [Bonus] and [Info]
 * parts. Every field may be null except [serverTime] and [Bonus.typeBonus].
 */
package dto

/**
 * The app settings of GET info/settings.
 */
data class Settings(
    val version: String?,
    val phone: String?,
    val email: String?,
    val item: Item?,
    val bonus: Bonus?,
    val info: Info?,
    val currency: String?,
    val origin: Int?,
    val aboutUrl: String?,
    val policyUrl: String?,
    /** The server's clock, epoch milliseconds. */
    val serverTime: Long
) {
    /**
     * A linked item: title, text, image and url, each optional.
     */
    data class Item(val title: String?, val text: String?, val image: String?, val url: String?)

    /** typeBonus: 1 QR code, 2 bar code, otherwise none. */
    data class Bonus(
        val isEnabled: Boolean?,
        val percent: Int?,
        val description: String?,
        val isCardRequired: Boolean?,
        val title: String?,
        val typeBonus: Int,
        val url: String?,
        val canPayOnlyByBonuses: Boolean? = null,
        val canPartialPay: Boolean? = null,
        val availableBonusesForPartialPayments: Int? = null,
        val welcomeMileBonus: Int? = null
    )

    /**
     * A text block whose text may be null.
     */
    data class Info(val text: String?)
}
