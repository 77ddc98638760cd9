/*
 * Builds fixed card-number layouts once, in the static initializer, as arrays of MaskCell made
 * from input cells and space cells tagged Slot.TAG_DECORATION. The layouts differ in how many
 * input cells they hold and where the tagged spaces fall. DefaultCardTypeResolver picks one array
 * by card family and length and wraps it with InputMask.fromCells. matchesMask is a separate
 * helper that compares two strings position by position, ignoring spaces.
 */
package cardmask;

import cells.MaskCell;
import cells.MaskCells;

import ru.tinkoff.decoro.slots.Slot;

public final class CardMasks {

    /**
     * Sixteen input cells in four groups of four, split by three tagged spaces, 19 cells in all,
     * shaped like "1234 5678 9012 3456".
     */
    public static final MaskCell[] defaultMasks;
    /**
     * Eighteen input cells with no separators.
     */
    public static final MaskCell[] fallbackMasks;
    /**
     * Thirteen inputs grouped 4-4-5, with two tagged spaces, 15 cells in all.
     */
    public static final MaskCell[] mask13;
    /**
     * Fifteen inputs grouped 4-6-5, with two tagged spaces, 17 cells in all.
     */
    public static final MaskCell[] mask15;
    /**
     * Nineteen inputs grouped 6-13, with one tagged space, 20 cells in all.
     */
    public static final MaskCell[] mask19;
    /**
     * Nineteen inputs grouped 8-11, with one tagged space, 20 cells in all.
     */
    @Deprecated public static final MaskCell[] legacyMasks;

    static {
        // tag attached to every separator cell
        Integer tag = Slot.TAG_DECORATION;

        defaultMasks = new MaskCell[]{
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.fixed(' ').withTag(tag),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.fixed(' ').withTag(tag),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.fixed(' ').withTag(tag),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input()
        };

        legacyMasks = new MaskCell[]{
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.fixed(' ').withTag(tag),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input(), MaskCells.input()
        };

        mask13 = new MaskCell[]{
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.fixed(' ').withTag(tag),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.fixed(' ').withTag(tag),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input()
        };

        mask15 = new MaskCell[]{
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.fixed(' ').withTag(tag),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input(),
                MaskCells.fixed(' ').withTag(tag),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input()
        };

        mask19 = new MaskCell[]{
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input(),
                MaskCells.fixed(' ').withTag(tag),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input()
        };

        fallbackMasks = new MaskCell[]{
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input(), MaskCells.input(), MaskCells.input(),
                MaskCells.input(), MaskCells.input()
        };
    }

    // spaces are ignored; '*' on either side matches any character
    public static boolean matchesMask(String source, String mask) {
        // A null on either side yields false instead of throwing.
        if (source == null || mask == null) {
            return false;
        }
        // Only the plain space character is stripped, so "1234 5678" and "12345678" reduce to the
        // same string, while tabs or other whitespace still count as characters.
        String clean = source.replace(" ", "");
        String cleanMask = mask.replace(" ", "");
        // After stripping, the lengths must match exactly: "12*4" against "1234 5" compares 4 with
        // 5 and fails before any character is checked.
        if (clean.length() != cleanMask.length()) {
            return false;
        }
        // The scan runs from the last character back, but the result does not depend on direction,
        // because the first mismatch returns at once.
        for (int i = clean.length() - 1; i >= 0; i--) {
            char c1 = clean.charAt(i);
            char mc = cleanMask.charAt(i);
            // A '*' in either string matches anything; for example, source "4*" against mask "4 1"
            // becomes "41": index 1 passes on the '*' and index 0 passes since '4' equals '4',
            // giving true.
            if (c1 != '*' && mc != '*' && c1 != mc) {
                return false;
            }
        }
        return true;
    }
}
