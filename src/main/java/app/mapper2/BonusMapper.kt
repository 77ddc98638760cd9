/*
 * Builds the AppSettings model from the Settings transfer object, handing each nested part (item,
 * bonus, info) to its own method, and each of those returns null for a missing part. Missing flags
 * and numbers get fixed defaults. Two raw integer codes are turned into a bonus type and a
 * boolean. The class holds no state.
 */
package app.mapper2

import dto.Settings
import settings.AppInfo
import settings.AppSettings
import settings.BonusItem
import settings.BonusSystemSettings
import javax.inject.Inject

class BonusMapper @Inject constructor() {

    fun mapItem(entity: Settings.Item?): BonusItem? {
        if (entity == null) {
            return null
        }
        return BonusItem(entity.title, entity.text, entity.image, entity.url)
    }

    // Codes sent by the server: 1 - QR code, 2 - bar code, anything else - not selected
    fun mapBonusType(typeBonusCode: Int): BonusSystemSettings.Type {
        return when (typeBonusCode) {
            0 -> BonusSystemSettings.Type.NOT_SELECTED
            1 -> BonusSystemSettings.Type.QR_CODE
            2 -> BonusSystemSettings.Type.BAR_CODE
            else -> BonusSystemSettings.Type.NOT_SELECTED
        }
    }

    fun mapBonus(entity: Settings.Bonus?): BonusSystemSettings? {
        if (entity == null) {
            return null
        }
        // Arguments are positional, so their order must follow the BonusSystemSettings
        // constructor. A missing isEnabled means enabled, a missing percent means 0 and a missing
        // isCardRequired means false.
        return BonusSystemSettings(
            entity.isEnabled ?: true,
            entity.percent ?: 0,
            entity.description,
            entity.isCardRequired ?: false,
            entity.title,
            mapBonusType(entity.typeBonus),
            entity.url,
            canPayOnlyByBonuses = entity.canPayOnlyByBonuses,
            canPartialPay = entity.canPartialPay,
            availableBonusesForPartialPayments = entity.availableBonusesForPartialPayments,
            welcomeMileBonus = entity.welcomeMileBonus
        )
    }

    /**
     * True only when origin is exactly 1; null or any other value gives false.
     */
    fun isOriginOne(origin: Int?): Boolean {
        if (origin == null) return false
        return origin == 1
    }

    fun mapInfo(entity: Settings.Info?): AppInfo? {
        if (entity == null) {
            return null
        }
        return AppInfo(entity.text)
    }

    fun mapEntity(entity: Settings): AppSettings {
        return AppSettings(
            entity.version,
            entity.phone,
            entity.email,
            mapItem(entity.item),
            mapBonus(entity.bonus),
            mapInfo(entity.info),
            entity.currency,
            isOriginOne(entity.origin),
            entity.aboutUrl,
            entity.policyUrl
        )
    }
}
