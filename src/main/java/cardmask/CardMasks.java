package cardmask;

import cells.MaskCell;
import cells.MaskCells;

/**
 * Cell layouts for card number input; separators are fixed tagged spaces, all other cells come
 * from MaskCells.input(). Array length counts separators too, so it is not the number of input
 * cells.
 */
public final class CardMasks {

    public static final MaskCell[] defaultMasks;
    public static final MaskCell[] fallbackMasks;
    public static final MaskCell[] mask13;
    public static final MaskCell[] mask15;
    public static final MaskCell[] mask19;
    @Deprecated public static final MaskCell[] legacyMasks;

    static {
        // tag attached to every separator cell
        Integer tag = 14779;

        // default layout: four groups of four input cells, so 16 inputs plus 3 separators gives 19
        // cells.
        MaskCell m1 = MaskCells.input();
        MaskCell m2 = MaskCells.input();
        MaskCell m3 = MaskCells.input();
        MaskCell m4 = MaskCells.input();
        MaskCell m5 = MaskCells.fixed(' ').withTag(tag);
        MaskCell m6 = MaskCells.input();
        MaskCell m7 = MaskCells.input();
        MaskCell m8 = MaskCells.input();
        MaskCell m9 = MaskCells.input();
        MaskCell m10 = MaskCells.fixed(' ').withTag(tag);
        MaskCell m11 = MaskCells.input();
        MaskCell m12 = MaskCells.input();
        MaskCell m13 = MaskCells.input();
        MaskCell m14 = MaskCells.input();
        MaskCell m15 = MaskCells.fixed(' ').withTag(tag);
        MaskCell m16 = MaskCells.input();
        MaskCell m17 = MaskCells.input();
        MaskCell m18 = MaskCells.input();

        // m_c closes the last group of four; without it the last group holds only three inputs.
        MaskCell m_c = MaskCells.input();

        defaultMasks = new MaskCell[]{m1, m2, m3, m4, m5, m6, m7, m8, m9, m10,
                m11, m12, m13, m14, m15, m16, m17, m18, m_c};

        // 8 inputs, one separator, then 11 inputs: 19 inputs in 20 cells.
        MaskCell leg1 = MaskCells.input();
        MaskCell leg2 = MaskCells.input();
        MaskCell leg3 = MaskCells.input();
        MaskCell leg4 = MaskCells.input();
        MaskCell leg5 = MaskCells.input();
        MaskCell leg6 = MaskCells.input();
        MaskCell leg7 = MaskCells.input();
        MaskCell leg8 = MaskCells.input();
        MaskCell leg9 = MaskCells.fixed(' ').withTag(tag);
        MaskCell leg10 = MaskCells.input();
        MaskCell leg11 = MaskCells.input();
        MaskCell leg12 = MaskCells.input();
        MaskCell leg13 = MaskCells.input();
        MaskCell leg14 = MaskCells.input();
        MaskCell leg15 = MaskCells.input();
        MaskCell leg16 = MaskCells.input();
        MaskCell leg17 = MaskCells.input();
        MaskCell leg18 = MaskCells.input();
        MaskCell leg19 = MaskCells.input();
        MaskCell leg20 = MaskCells.input();

        legacyMasks = new MaskCell[]{leg1, leg2, leg3, leg4, leg5, leg6, leg7, leg8,
                leg9, leg10, leg11, leg12, leg13, leg14, leg15, leg16, leg17, leg18, leg19, leg20};

        // groups of 4, 4 and 5: 13 inputs plus 2 separators gives 15 cells, matching the name.
        MaskCell m13_1 = MaskCells.input();
        MaskCell m13_2 = MaskCells.input();
        MaskCell m13_3 = MaskCells.input();
        MaskCell m13_4 = MaskCells.input();
        MaskCell m13_5 = MaskCells.fixed(' ').withTag(tag);
        MaskCell m13_6 = MaskCells.input();
        MaskCell m13_7 = MaskCells.input();
        MaskCell m13_8 = MaskCells.input();
        MaskCell m13_9 = MaskCells.input();
        MaskCell m13_10 = MaskCells.fixed(' ').withTag(tag);
        MaskCell m13_11 = MaskCells.input();
        MaskCell m13_12 = MaskCells.input();
        MaskCell m13_13 = MaskCells.input();
        MaskCell m13_14 = MaskCells.input();
        MaskCell m13_15 = MaskCells.input();

        mask13 = new MaskCell[]{m13_1, m13_2, m13_3, m13_4, m13_5, m13_6, m13_7,
                m13_8, m13_9, m13_10, m13_11, m13_12, m13_13, m13_14, m13_15};

        // groups of 4, 6 and 5: 15 inputs plus 2 separators gives 17 cells.
        MaskCell m15_1 = MaskCells.input();
        MaskCell m15_2 = MaskCells.input();
        MaskCell m15_3 = MaskCells.input();
        MaskCell m15_4 = MaskCells.input();
        MaskCell m15_5 = MaskCells.fixed(' ').withTag(tag);
        MaskCell m15_6 = MaskCells.input();
        MaskCell m15_7 = MaskCells.input();
        MaskCell m15_8 = MaskCells.input();
        MaskCell m15_9 = MaskCells.input();
        MaskCell m15_10 = MaskCells.input();
        MaskCell m15_11 = MaskCells.input();
        MaskCell m15_12 = MaskCells.fixed(' ').withTag(tag);
        MaskCell m15_13 = MaskCells.input();
        MaskCell m15_14 = MaskCells.input();
        MaskCell m15_15 = MaskCells.input();
        MaskCell m15_16 = MaskCells.input();
        MaskCell m15_17 = MaskCells.input();

        mask15 = new MaskCell[]{m15_1, m15_2, m15_3, m15_4, m15_5, m15_6, m15_7,
                m15_8, m15_9, m15_10, m15_11, m15_12, m15_13, m15_14, m15_15,
                m15_16, m15_17};

        // groups of 6 and 13: 19 inputs plus 1 separator gives 20 cells, one more than
        // defaultMasks.
        MaskCell m19_1 = MaskCells.input();
        MaskCell m19_2 = MaskCells.input();
        MaskCell m19_3 = MaskCells.input();
        MaskCell m19_4 = MaskCells.input();
        MaskCell m19_5 = MaskCells.input();
        MaskCell m19_6 = MaskCells.input();
        MaskCell m19_7 = MaskCells.fixed(' ').withTag(tag);
        MaskCell m19_8 = MaskCells.input();
        MaskCell m19_9 = MaskCells.input();
        MaskCell m19_10 = MaskCells.input();
        MaskCell m19_11 = MaskCells.input();
        MaskCell m19_12 = MaskCells.input();
        MaskCell m19_13 = MaskCells.input();
        MaskCell m19_14 = MaskCells.input();
        MaskCell m19_15 = MaskCells.input();
        MaskCell m19_16 = MaskCells.input();
        MaskCell m19_17 = MaskCells.input();
        MaskCell m19_18 = MaskCells.input();
        MaskCell m19_19 = MaskCells.input();
        MaskCell m19_20 = MaskCells.input();

        mask19 = new MaskCell[]{m19_1, m19_2, m19_3, m19_4, m19_5, m19_6, m19_7,
                m19_8, m19_9, m19_10, m19_11, m19_12, m19_13, m19_14, m19_15,
                m19_16, m19_17, m19_18, m19_19, m19_20};

        // 18 input cells with no separator, so nothing is inserted between characters.
        MaskCell fb_1 = MaskCells.input();
        MaskCell fb_2 = MaskCells.input();
        MaskCell fb_3 = MaskCells.input();
        MaskCell fb_4 = MaskCells.input();
        MaskCell fb_5 = MaskCells.input();
        MaskCell fb_6 = MaskCells.input();
        MaskCell fb_7 = MaskCells.input();
        MaskCell fb_8 = MaskCells.input();
        MaskCell fb_9 = MaskCells.input();
        MaskCell fb_10 = MaskCells.input();
        MaskCell fb_11 = MaskCells.input();
        MaskCell fb_12 = MaskCells.input();
        MaskCell fb_13 = MaskCells.input();
        MaskCell fb_14 = MaskCells.input();
        MaskCell fb_15 = MaskCells.input();
        MaskCell fb_16 = MaskCells.input();
        MaskCell fb_17 = MaskCells.input();
        MaskCell fb_18 = MaskCells.input();

        fallbackMasks = new MaskCell[]{fb_1, fb_2, fb_3, fb_4, fb_5, fb_6, fb_7,
                fb_8, fb_9, fb_10, fb_11, fb_12, fb_13, fb_14, fb_15, fb_16,
                fb_17, fb_18};
    }

    // spaces are ignored; '*' on either side matches any character
    public static boolean matchesMask(String source, String mask) {
        // null on either side never matches.
        if (source == null || mask == null) {
            return false;
        }
        // only the plain space is stripped; tabs and other whitespace still count toward length
        // and comparison.
        String clean = source.replace(" ", "");
        String cleanMask = mask.replace(" ", "");
        // lengths are compared after stripping, e.g. "1234 56" and "12**56" both reduce to six
        // characters and then match.
        if (clean.length() != cleanMask.length()) {
            return false;
        }
        // scans from the end, but any mismatch returns false at once, so the direction does not
        // change the result.
        for (int i = clean.length() - 1; i >= 0; i--) {
            char c1 = clean.charAt(i);
            char mc = cleanMask.charAt(i);
            if (c1 != '*' && mc != '*' && c1 != mc) {
                return false;
            }
        }
        return true;
    }
}
