/*
 * Picks a card-number InputMask by testing the number and then the hint against each card family
 * in a fixed order: Visa or Mastercard first, then UnionPay, Maestro and Mir. The first family
 * that either string matches decides the result, so the order matters when the two strings match
 * different families. Inside a family, the number's length selects among the CardMasks layouts,
 * and a number that fits no family gets the default layout.
 */
package cardmask;

import cardtype.CardTypeChecks;

import masks.InputMask;

public class DefaultCardTypeResolver implements CardTypeResolver {

    @Override
    public InputMask detect(String number, String hint) {

        InputMask defaultMask = InputMask.fromCells(CardMasks.defaultMasks);
        InputMask fallback = InputMask.fromCells(CardMasks.fallbackMasks);
        // Length counts every character, spaces included, and a null number counts as 0, which
        // leads to the default mask in each family branch.
        int length = number != null ? number.length() : 0;
        if (CardTypeChecks.isVisa(number) || CardTypeChecks.isVisa(hint)
                || CardTypeChecks.isMastercard(number) || CardTypeChecks.isMastercard(hint)) {
            return defaultMask;
        }
        if (CardTypeChecks.isUnionPay(number) || CardTypeChecks.isUnionPay(hint)) {
            if (length >= 19) {
                return InputMask.fromCells(CardMasks.mask19);
            }
            if (length > 16) {
                return fallback;
            }
            return defaultMask;
        }
        if (CardTypeChecks.isMaestro(number) || CardTypeChecks.isMaestro(hint)) {
            // For Maestro, a length of 17 goes to the fallback layout, 16 falls through to the
            // default, and 13 and 15 have their own grouped layouts.
            if (length == 12 || (length >= 17 && length <= 18)) {
                return fallback;
            }
            if (length == 13) {
                return InputMask.fromCells(CardMasks.mask13);
            }
            if (length == 14) {
                return fallback;
            }
            if (length == 15) {
                return InputMask.fromCells(CardMasks.mask15);
            }
            if (length >= 19) {
                return InputMask.fromCells(CardMasks.mask19);
            }
            return defaultMask;
        }
        if (CardTypeChecks.isMir(number) || CardTypeChecks.isMir(hint)) {
            if (length >= 19) {
                return InputMask.fromCells(CardMasks.mask19);
            }
            if (length <= 16) {
                return defaultMask;
            }
            return fallback;
        }
        return defaultMask;
    }
}
