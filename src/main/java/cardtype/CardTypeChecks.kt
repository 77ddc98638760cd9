package cardtype

/**
 * Card types by the first digits of a number (spaces aside), in the order
 * cardmask.DefaultCardTypeResolver checks them.
 */
object CardTypeChecks {
    /** Visa. */
    @JvmStatic fun isVisa(number: String?) = startsWith(number, "4")

    /** Mastercard: 51–55, 2221–2720. */
    @JvmStatic fun isMastercard(number: String?) = startsWith(number, "5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720")

    /** UnionPay: up to 19 digits, 6 + 13. */
    @JvmStatic fun isUnionPay(number: String?) = startsWith(number, "62")

    /** Maestro: 12 to 19 digits. */
    @JvmStatic fun isMaestro(number: String?) = startsWith(number, "50|5[6-9]|6")

    /** Mir: 16 to 19 digits. */
    @JvmStatic fun isMir(number: String?) = startsWith(number, "220[0-4]")

    private fun startsWith(number: String?, prefixes: String) =
        number != null && Regex("($prefixes).*").matches(number.replace(" ", ""))
}
