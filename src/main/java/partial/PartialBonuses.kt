package partial

/**
 * What the user may pay with bonuses in the current cart.
 */
data class PartialBonuses(
    val canPayOnlyByBonuses: Boolean,
    val canPartialPay: Boolean,
    val availableBonusesForPartialPayments: Int,
    val bonusBalance: Int,
    val partialCount: Int,
    val bonusCost: Double,
    val availableBonuses: Int,
)
