package bonus

/**
 * Which of the two exclusive discounts the user is about to turn on.
 */
enum class BonusPaymentOptions { UseBonuses, UsePromocode }
