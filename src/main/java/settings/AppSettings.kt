/*
 * Data classes the settings response is read into. Every field is nullable or has a default, so a
 * response missing them still builds. BonusSystemSettings defaults to enabled, 0 percent and an
 * unselected code type.
 */
package settings

/**
 * The app settings sent by the server (info/settings).
 */
data class AppSettings(
    val version: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val item: BonusItem? = null,
    val bonusSystem: BonusSystemSettings? = null,
    val info: AppInfo? = null,
    val currency: String? = null,
    val isOrigin: Boolean = false,
    val aboutUrl: String? = null,
    val policyUrl: String? = null,
)

data class BonusItem(
    val title: String?,
    val text: String?,
    val image: String?,
    val url: String?,
)

data class AppInfo(val text: String?)

/**
 * The nullable Booleans and Ints keep "not sent" (null) apart from false or 0.
 */
data class BonusSystemSettings(
    val isEnabled: Boolean = true,
    val percent: Int = 0,
    val description: String? = null,
    val isCardRequired: Boolean = false,
    val title: String? = null,
    val type: Type = Type.NOT_SELECTED,
    val url: String? = null,
    val canPayOnlyByBonuses: Boolean? = null,
    val canPartialPay: Boolean? = null,
    val availableBonusesForPartialPayments: Int? = null,
    val welcomeMileBonus: Int? = null,
) {
    enum class Type { NOT_SELECTED, QR_CODE, BAR_CODE }
}
