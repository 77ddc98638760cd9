/*
 * Chooses an InputMask for a card number, given a second hint string.
 */
package cardmask;

import masks.InputMask;

public interface CardTypeResolver {

    InputMask detect(String number, String hint);
}
