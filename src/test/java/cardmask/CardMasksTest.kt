/*
 * Checks that DefaultCardTypeResolver picks a mask from the card number's prefix and length, and
 * that the mask groups the digits as expected.
 */
package cardmask

import org.junit.Assert.assertEquals
import org.junit.Test

class CardMasksTest {

    /**
     * Gets the mask for number, inserts the digits at its front, and reads back the formatted
     * text.
     */
    private fun format(number: String) =
        DefaultCardTypeResolver().detect(number, null).apply { insertFront(number) }.toString()

    @Test
    fun eachCardTypeTakesItsMask() {
        // Sixteen digits are grouped 4-4-4-4.
        assertEquals("4276 1234 5678 9012", format("4276123456789012")) // Visa
        assertEquals("5555 5555 5555 4444", format("5555555555554444")) // Mastercard
        // Nineteen digits are grouped 6 then 13.
        assertEquals("621234 5678901234567", format("6212345678901234567")) // UnionPay
        // The same prefix is grouped differently by length: 4-4-5 for 13 digits, 4-6-5 for 15,
        // none for 14.
        assertEquals("5018 1234 56789", format("5018123456789")) // Maestro, 13 digits
        assertEquals("5018 123456 78901", format("501812345678901")) // Maestro, 15 digits
        assertEquals("50181234567890", format("50181234567890")) // Maestro, 14 digits: no groups
        assertEquals("2200 1234 5678 9012", format("2200123456789012")) // Mir, 16 digits
        // Mir changes grouping with length: 4-4-4-4 for 16 digits, 6-13 for 19.
        assertEquals("220012 3456789012345", format("2200123456789012345")) // Mir, 19 digits
    }
}
