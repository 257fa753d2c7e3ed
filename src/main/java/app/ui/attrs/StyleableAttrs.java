/*
 * Holds fixed tables of attribute ids as public static int arrays, together with int constants
 * that give positions inside those arrays. No logic runs here. A caller picks an array and reads
 * one element with the index constant whose name starts with that array's name, so each constant
 * only means something next to its own array. Everything is set once when the class loads, and no
 * other state is shared. The order of ids inside an array fixes every index constant for it, so
 * the two must always change together.
 */
package app.ui.attrs;

/**
 * Styleable attribute id arrays and the indices into them.
 *
 * Each array is named after its first and last attribute id; each index constant
 * after the array it points into and its position there.
 */
public final class StyleableAttrs {
    /**
     * An index constant pairs with its array by name prefix only.
     * ATTRS_7F04004F_TO_7F040467_INDEX_5 selects element 5 of ATTRS_7F04004F_TO_7F040467, whose
     * elements 0 to 6 are 2130968655, 2130968665, 2130968667, 2130969034, 2130969253, 2130969313
     * and 2130969703, so it reads 2130969313. These are compile-time constants, so Java inlines
     * their values into the classes that use them, and changing one here only takes effect in
     * callers once they are recompiled.
     */
    public static final int ATTRS_7F04004F_TO_7F040467_INDEX_5 = 5;
    /**
     * Counting from 0 through ATTRS_01010034_TO_7F04041E gives 16842804, 16842901, 16842904,
     * 16842923, 16843039, 16843087, 16843237, then 2130968736 at position 7, up to 2130968749 at
     * position 16. Index 16 therefore reads 2130968749.
     */
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_16 = 16;
    /**
     * Inside ATTRS_010100D4_TO_7F0403CD, position 13 holds 2130969043. The elements before it run
     * from 16842964 at 0 through 2130969041 at 12. Any id inserted before position 13 would move
     * this element to 14, and this constant would then read the wrong id.
     */
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_13 = 13;
    /**
     * ATTRS_010104B6_TO_7F04025A and ATTRS_01010034_TO_7F04025A differ only at position 0, which
     * holds 16843958 in one and 16842804 in the other. Index 2 reads 2130969178 in both, but the
     * constants are still kept per array, so that either array can change on its own.
     */
    public static final int ATTRS_010104B6_TO_7F04025A_INDEX_2 = 2;
    /**
     * ATTRS_7F040114_TO_7F04011E holds 2130968852 to 2130968856 at positions 0 to 4. Position 5
     * holds 2130968858, not 2130968857, so a position cannot be worked out by subtracting the
     * first id.
     */
    public static final int ATTRS_7F040114_TO_7F04011E_INDEX_4 = 4;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_3 = 3;
    /**
     * Position 12 of ATTRS_0101000E_TO_7F0403D8 holds 2130968704. That array has 65 elements, and
     * the constants for it here run from index 0 up to index 64, which reads its last element,
     * 2130969560.
     */
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_12 = 12;
    /**
     * ATTRS_01010034_TO_7F04016C has three elements: 16842804, 2130968939 and 2130968940. Indices
     * 0, 1 and 2 cover all of it, and any other index on this array would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_01010034_TO_7F04016C_INDEX_0 = 0;
    public static final int ATTRS_7F04004F_TO_7F040467_INDEX_6 = 6;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_17 = 17;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_14 = 14;
    public static final int ATTRS_7F040114_TO_7F04011E_INDEX_5 = 5;
    /**
     * In ATTRS_7F0403DF_TO_7F0403F9, index 4 reads 2130969571, which is the first id (2130969567)
     * plus 4. That arithmetic only holds up to index 22. Position 23 holds 2130969591, not
     * 2130969590, so the constants, not an offset, are the way to look up positions.
     */
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_4 = 4;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_13 = 13;
    public static final int ATTRS_01010034_TO_7F04016C_INDEX_1 = 1;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_18 = 18;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_15 = 15;
    /**
     * ATTRS_01010034_TO_7F04025A_INDEX_0 reads 16842804. The same id sits at position 0 of other
     * arrays too, such as ATTRS_01010034_TO_7F04041E, ATTRS_01010034_TO_7F040057 and
     * ATTRS_01010034_TO_7F04016C. Each of those arrays keeps its own INDEX_0 constant.
     */
    public static final int ATTRS_01010034_TO_7F04025A_INDEX_0 = 0;
    public static final int ATTRS_7F040114_TO_7F04011E_INDEX_6 = 6;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_5 = 5;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_14 = 14;
    public static final int ATTRS_01010034_TO_7F04016C_INDEX_2 = 2;
    /**
     * The constants for ATTRS_01010139_TO_7F040455 start at index 1. Position 0, which holds
     * 16843065, has no constant here but still occupies that slot, so removing it would shift
     * every position from 1 to 8 down by one.
     */
    public static final int ATTRS_01010139_TO_7F040455_INDEX_1 = 1;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_19 = 19;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_16 = 16;
    public static final int ATTRS_01010034_TO_7F04025A_INDEX_1 = 1;
    public static final int ATTRS_7F040114_TO_7F04011E_INDEX_7 = 7;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_6 = 6;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_15 = 15;
    public static final int ATTRS_01010139_TO_7F040455_INDEX_2 = 2;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_20 = 20;
    /**
     * For ATTRS_010100D4_TO_7F0403CD, the constants jump from index 16 to index 19. Positions 17
     * and 18 hold 2130969422 and 2130969425 without a constant, and index 19 reads 2130969548.
     */
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_19 = 19;
    public static final int ATTRS_01010034_TO_7F04025A_INDEX_2 = 2;
    public static final int ATTRS_7F040114_TO_7F04011E_INDEX_8 = 8;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_7 = 7;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_16 = 16;
    public static final int ATTRS_01010139_TO_7F040455_INDEX_3 = 3;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_21 = 21;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_20 = 20;
    public static final int ATTRS_7F040114_TO_7F04011E_INDEX_9 = 9;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_8 = 8;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_17 = 17;
    /**
     * ATTRS_01010034_TO_7F040057 has seven elements: 16842804, 16842965, 16842998, 16843071,
     * 16843072, 16843087 and 2130968663. Indices 0 to 6 name each one in turn.
     */
    public static final int ATTRS_01010034_TO_7F040057_INDEX_0 = 0;
    public static final int ATTRS_01010139_TO_7F040455_INDEX_4 = 4;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_22 = 22;
    /**
     * ATTRS_7F040062_TO_7F040063_INDEX_0 reads 2130968674, which is also the only element of
     * ATTRS_7F040062. Both give the same id, but through different arrays, so each constant must
     * be used with its own array.
     */
    public static final int ATTRS_7F040062_TO_7F040063_INDEX_0 = 0;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_9 = 9;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_18 = 18;
    public static final int ATTRS_01010034_TO_7F040057_INDEX_1 = 1;
    public static final int ATTRS_01010139_TO_7F040455_INDEX_5 = 5;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_23 = 23;
    public static final int ATTRS_7F040062_TO_7F040063_INDEX_1 = 1;
    /**
     * ATTRS_7F04009E_TO_7F040369 and ATTRS_7F04009F_TO_7F040369 differ in name by a single digit
     * but are separate arrays with 3 and 7 elements. Index 2 reads 2130969449 in the first and
     * 2130968755 in the second.
     */
    public static final int ATTRS_7F04009E_TO_7F040369_INDEX_0 = 0;
    public static final int ATTRS_7F0402DA_TO_7F040435_INDEX_0 = 0;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_10 = 10;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_19 = 19;
    public static final int ATTRS_01010034_TO_7F040057_INDEX_2 = 2;
    public static final int ATTRS_01010139_TO_7F040455_INDEX_6 = 6;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_24 = 24;
    public static final int ATTRS_7F04009E_TO_7F040369_INDEX_1 = 1;
    public static final int ATTRS_7F0402DA_TO_7F040435_INDEX_1 = 1;
    /**
     * For ATTRS_0101000E_TO_7F040454, the constants cover index 0 and then run from 2 up to 21.
     * Position 1 holds 16842788, and index 2 reads 16843078.
     */
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_0 = 0;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_11 = 11;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_20 = 20;
    public static final int ATTRS_01010034_TO_7F040057_INDEX_3 = 3;
    public static final int ATTRS_01010139_TO_7F040455_INDEX_7 = 7;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_25 = 25;
    public static final int ATTRS_7F04009E_TO_7F040369_INDEX_2 = 2;
    public static final int ATTRS_7F0402DA_TO_7F040435_INDEX_2 = 2;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_2 = 2;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_12 = 12;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_21 = 21;
    public static final int ATTRS_01010034_TO_7F040057_INDEX_4 = 4;
    public static final int ATTRS_01010139_TO_7F040455_INDEX_8 = 8;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_26 = 26;
    /**
     * ATTRS_7F040062 has one element, so 0 is its only valid index, and reading it gives
     * 2130968674.
     */
    public static final int ATTRS_7F040062_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_3 = 3;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_13 = 13;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_22 = 22;
    public static final int ATTRS_01010034_TO_7F040057_INDEX_5 = 5;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_27 = 27;
    /**
     * ATTRS_0101020D_TO_7F04047F has ten elements. Index 1 reads 2130968887 and index 6 reads
     * 2130969376. Positions 0 and 5, which hold 16843277 and 2130969312, have no constant here.
     */
    public static final int ATTRS_0101020D_TO_7F04047F_INDEX_1 = 1;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_4 = 4;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_14 = 14;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_23 = 23;
    public static final int ATTRS_01010034_TO_7F040057_INDEX_6 = 6;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_28 = 28;
    public static final int ATTRS_7F040203_TO_7F040261_INDEX_0 = 0;
    public static final int ATTRS_0101020D_TO_7F04047F_INDEX_2 = 2;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_5 = 5;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_15 = 15;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_24 = 24;
    /**
     * ATTRS_7F0401F4 holds the single id 2130969076, so this index must stay 0.
     */
    public static final int ATTRS_7F0401F4_INDEX_0 = 0;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_29 = 29;
    public static final int ATTRS_7F040203_TO_7F040261_INDEX_1 = 1;
    public static final int ATTRS_0101020D_TO_7F04047F_INDEX_3 = 3;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_6 = 6;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_16 = 16;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_25 = 25;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_30 = 30;
    public static final int ATTRS_0101020D_TO_7F04047F_INDEX_4 = 4;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_7 = 7;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_17 = 17;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_26 = 26;
    /**
     * Within ATTRS_0101011F_TO_7F040351, positions 12 to 15 hold 2130969325, 2130969327,
     * 2130969328 and 2130969331. That is the whole of ATTRS_7F0402ED_TO_7F0402F3 in the same
     * order, but at different positions, so the index constants of one array do not carry over to
     * the other.
     */
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_0 = 0;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_31 = 31;
    public static final int ATTRS_0101020D_TO_7F04047F_INDEX_6 = 6;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_8 = 8;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_18 = 18;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_27 = 27;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_1 = 1;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_32 = 32;
    public static final int ATTRS_0101020D_TO_7F04047F_INDEX_7 = 7;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_9 = 9;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_19 = 19;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_28 = 28;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_2 = 2;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_33 = 33;
    /**
     * ATTRS_01010109_TO_7F0401B0 is {16843017, 16843264, 2130969008}. This constant and the next
     * two cover all three of its positions.
     */
    public static final int ATTRS_01010109_TO_7F0401B0_INDEX_0 = 0;
    public static final int ATTRS_0101020D_TO_7F04047F_INDEX_8 = 8;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_10 = 10;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_20 = 20;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_29 = 29;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_3 = 3;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_34 = 34;
    public static final int ATTRS_01010109_TO_7F0401B0_INDEX_1 = 1;
    public static final int ATTRS_0101020D_TO_7F04047F_INDEX_9 = 9;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_11 = 11;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_21 = 21;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_30 = 30;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_4 = 4;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_35 = 35;
    public static final int ATTRS_01010109_TO_7F0401B0_INDEX_2 = 2;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_12 = 12;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_22 = 22;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_31 = 31;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_5 = 5;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_36 = 36;
    /**
     * Elements 0 to 3 of ATTRS_010101B7_TO_7F040209 are 16843191 to 16843194, the same ids found
     * at positions 1 to 4 of ATTRS_010100D4_TO_7F0403CD. One id therefore has index 0 here and
     * index 1 there.
     */
    public static final int ATTRS_010101B7_TO_7F040209_INDEX_0 = 0;
    /**
     * ATTRS_7F040057_TO_7F0402AE has eleven elements, and its constants run from 0 to 10 with none
     * skipped. The last one, at index 10, reads 2130969262.
     */
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_13 = 13;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_23 = 23;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_32 = 32;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_6 = 6;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_37 = 37;
    public static final int ATTRS_010101B7_TO_7F040209_INDEX_1 = 1;
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_1 = 1;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_14 = 14;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_24 = 24;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_33 = 33;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_7 = 7;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_39 = 39;
    public static final int ATTRS_010101B7_TO_7F040209_INDEX_2 = 2;
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_2 = 2;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_15 = 15;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_25 = 25;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_34 = 34;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_8 = 8;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_40 = 40;
    public static final int ATTRS_010101B7_TO_7F040209_INDEX_3 = 3;
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_3 = 3;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_16 = 16;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_35 = 35;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_9 = 9;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_41 = 41;
    public static final int ATTRS_010101B7_TO_7F040209_INDEX_4 = 4;
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_4 = 4;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_17 = 17;
    /**
     * The constants for ATTRS_01010095_TO_7F04041B cover indices 0 to 10, 12 and 14 of its 16
     * elements. Index 12 reads 2130968996 and index 14 reads 2130969598, while positions 11, 13
     * and 15 have no constant.
     */
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_36 = 36;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_10 = 10;
    public static final int ATTRS_010101B7_TO_7F040209_INDEX_5 = 5;
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_5 = 5;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_18 = 18;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_1 = 1;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_37 = 37;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_11 = 11;
    /**
     * These constants point into the seven-element ATTRS_7F04009F_TO_7F040369, not the
     * three-element ATTRS_7F04009E_TO_7F040369. Indices 3 to 6 only exist in the longer array.
     */
    public static final int ATTRS_7F04009F_TO_7F040369_INDEX_0 = 0;
    public static final int ATTRS_010101B7_TO_7F040209_INDEX_6 = 6;
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_6 = 6;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_19 = 19;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_2 = 2;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_38 = 38;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_12 = 12;
    public static final int ATTRS_7F04009F_TO_7F040369_INDEX_1 = 1;
    public static final int ATTRS_010101B7_TO_7F040209_INDEX_7 = 7;
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_7 = 7;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_20 = 20;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_3 = 3;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_39 = 39;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_13 = 13;
    public static final int ATTRS_7F04009F_TO_7F040369_INDEX_2 = 2;
    public static final int ATTRS_010101B7_TO_7F040209_INDEX_8 = 8;
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_8 = 8;
    public static final int ATTRS_0101000E_TO_7F040454_INDEX_21 = 21;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_4 = 4;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_40 = 40;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_14 = 14;
    public static final int ATTRS_7F04009F_TO_7F040369_INDEX_3 = 3;
    public static final int ATTRS_010101B7_TO_7F040209_INDEX_9 = 9;
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_9 = 9;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_5 = 5;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_41 = 41;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_15 = 15;
    public static final int ATTRS_7F04009F_TO_7F040369_INDEX_4 = 4;
    public static final int ATTRS_7F040057_TO_7F0402AE_INDEX_10 = 10;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_6 = 6;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_42 = 42;
    public static final int ATTRS_0101011F_TO_7F040351_INDEX_16 = 16;
    public static final int ATTRS_7F04009F_TO_7F040369_INDEX_5 = 5;
    /**
     * ATTRS_010101E5_TO_7F0403CD ends with 2130969548 and 2130969549 at positions 10 and 11.
     * ATTRS_010100D4_TO_7F0403CD ends with the same two ids at positions 19 and 20. Each array's
     * own INDEX_10 and INDEX_19 constants reflect that.
     */
    public static final int ATTRS_010101E5_TO_7F0403CD_INDEX_0 = 0;
    /**
     * ATTRS_0101011F_TO_7F0402A3 has eight elements, and indices 0 to 7 name every one of them.
     */
    public static final int ATTRS_0101011F_TO_7F0402A3_INDEX_0 = 0;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_7 = 7;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_43 = 43;
    public static final int ATTRS_7F04009F_TO_7F040369_INDEX_6 = 6;
    public static final int ATTRS_010101E5_TO_7F0403CD_INDEX_1 = 1;
    public static final int ATTRS_0101011F_TO_7F0402A3_INDEX_1 = 1;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_8 = 8;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_44 = 44;
    public static final int ATTRS_010101E5_TO_7F0403CD_INDEX_2 = 2;
    public static final int ATTRS_0101011F_TO_7F0402A3_INDEX_2 = 2;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_9 = 9;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_45 = 45;
    /**
     * Index 3 of the 13-element ATTRS_0101013F_TO_7F04010E reads 2130968725. It is the only
     * constant here for that array.
     */
    public static final int ATTRS_0101013F_TO_7F04010E_INDEX_3 = 3;
    /**
     * ATTRS_7F0401E0_TO_7F0401E3 is {2130969056, 2130969058, 2130969059}, and indices 0 to 2
     * follow that order.
     */
    public static final int ATTRS_7F0401E0_TO_7F0401E3_INDEX_0 = 0;
    public static final int ATTRS_010101E5_TO_7F0403CD_INDEX_3 = 3;
    public static final int ATTRS_0101011F_TO_7F0402A3_INDEX_3 = 3;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_10 = 10;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_46 = 46;
    public static final int ATTRS_7F0401E0_TO_7F0401E3_INDEX_1 = 1;
    public static final int ATTRS_010101E5_TO_7F0403CD_INDEX_4 = 4;
    public static final int ATTRS_0101011F_TO_7F0402A3_INDEX_4 = 4;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_12 = 12;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_47 = 47;
    /**
     * Index 0 of ATTRS_01010034_TO_7F04041E reads 16842804. Its constants continue up to index 41,
     * the last of its 42 elements, and index 38 is the only position between them without a
     * constant.
     */
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_0 = 0;
    public static final int ATTRS_7F0401E0_TO_7F0401E3_INDEX_2 = 2;
    public static final int ATTRS_010101E5_TO_7F0403CD_INDEX_5 = 5;
    public static final int ATTRS_0101011F_TO_7F0402A3_INDEX_5 = 5;
    public static final int ATTRS_01010095_TO_7F04041B_INDEX_14 = 14;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_48 = 48;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_1 = 1;
    /**
     * ATTRS_01010220 holds only 16843296. The same id also appears at position 2 of
     * ATTRS_010100DA_TO_7F04046A.
     */
    public static final int ATTRS_01010220_INDEX_0 = 0;
    public static final int ATTRS_010101E5_TO_7F0403CD_INDEX_6 = 6;
    public static final int ATTRS_0101011F_TO_7F0402A3_INDEX_6 = 6;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_49 = 49;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_2 = 2;
    /**
     * ATTRS_7F0400D1_TO_7F0400D4 holds 2130968785 and 2130968788. Index 0 reads the first and
     * index 1 the second.
     */
    public static final int ATTRS_7F0400D1_TO_7F0400D4_INDEX_0 = 0;
    /**
     * Index 10 of ATTRS_010101E5_TO_7F0403CD reads 2130969548. Positions 7 to 9 hold 2130969422,
     * 2130969425 and 2130969542, which have no constants here.
     */
    public static final int ATTRS_010101E5_TO_7F0403CD_INDEX_10 = 10;
    public static final int ATTRS_0101011F_TO_7F0402A3_INDEX_7 = 7;
    public static final int ATTRS_7F040419_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_50 = 50;
    /**
     * ATTRS_7F040252_TO_7F040253 is {2130969170, 2130969171}, so indices 0 and 1 read those two
     * ids in that order.
     */
    public static final int ATTRS_7F040252_TO_7F040253_INDEX_0 = 0;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_3 = 3;
    public static final int ATTRS_7F0400D1_TO_7F0400D4_INDEX_1 = 1;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_0 = 0;
    public static final int ATTRS_010101E5_TO_7F0403CD_INDEX_11 = 11;
    /**
     * ATTRS_7F04029C_INDEX_0 reads 2130969244. That id is also element 1 of
     * ATTRS_7F0400D2_TO_7F04034C, which ATTRS_7F0400D2_TO_7F04034C_INDEX_1 reads.
     */
    public static final int ATTRS_7F04029C_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_51 = 51;
    public static final int ATTRS_7F040252_TO_7F040253_INDEX_1 = 1;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_4 = 4;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_1 = 1;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_52 = 52;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_5 = 5;
    public static final int ATTRS_7F0400D2_TO_7F04034C_INDEX_0 = 0;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_2 = 2;
    /**
     * ATTRS_7F040091_TO_7F040463 is {2130968721, 2130969699}, and this constant reads its first
     * element.
     */
    public static final int ATTRS_7F040091_TO_7F040463_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_1 = 1;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_53 = 53;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_6 = 6;
    public static final int ATTRS_7F0400D2_TO_7F04034C_INDEX_1 = 1;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_3 = 3;
    public static final int ATTRS_7F040091_TO_7F040463_INDEX_1 = 1;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_2 = 2;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_54 = 54;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_7 = 7;
    public static final int ATTRS_7F0400D2_TO_7F04034C_INDEX_2 = 2;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_4 = 4;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_3 = 3;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_57 = 57;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_8 = 8;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_5 = 5;
    /**
     * These constants point into ATTRS_7F040091_TO_7F040463_DUPLICATE. That array has the same
     * contents as ATTRS_7F040091_TO_7F040463 but is a separate array object, so the values 0 and 1
     * agree with the other pair of constants only while both arrays keep the same order.
     */
    public static final int ATTRS_7F040091_TO_7F040463_DUPLICATE_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_4 = 4;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_58 = 58;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_9 = 9;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_6 = 6;
    public static final int ATTRS_7F040091_TO_7F040463_DUPLICATE_INDEX_1 = 1;
    /**
     * ATTRS_7F040069 has the single element 2130968681, which index 0 reads.
     */
    public static final int ATTRS_7F040069_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_5 = 5;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_59 = 59;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_10 = 10;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_7 = 7;
    /**
     * ATTRS_7F040463 holds only 2130969699, which is also element 1 of both
     * ATTRS_7F040091_TO_7F040463 arrays.
     */
    public static final int ATTRS_7F040463_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_6 = 6;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_60 = 60;
    public static final int ATTRS_7F04004F_TO_7F040467_INDEX_0 = 0;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_11 = 11;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_8 = 8;
    /**
     * ATTRS_7F04034E_TO_7F040351 is {2130969422, 2130969425}. Those two ids also sit side by side
     * at positions 17 and 18 of ATTRS_010100D4_TO_7F0403CD, 37 and 38 of
     * ATTRS_01010034_TO_7F04041E, and 55 and 56 of ATTRS_0101000E_TO_7F0403D8.
     */
    public static final int ATTRS_7F04034E_TO_7F040351_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_7 = 7;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_61 = 61;
    public static final int ATTRS_7F04004F_TO_7F040467_INDEX_1 = 1;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_12 = 12;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_9 = 9;
    public static final int ATTRS_7F04034E_TO_7F040351_INDEX_1 = 1;
    public static final int ATTRS_7F040114_TO_7F04011E_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_8 = 8;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_62 = 62;
    public static final int ATTRS_7F04004F_TO_7F040467_INDEX_2 = 2;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_13 = 13;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_10 = 10;
    public static final int ATTRS_7F040114_TO_7F04011E_INDEX_1 = 1;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_0 = 0;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_9 = 9;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_63 = 63;
    public static final int ATTRS_7F04004F_TO_7F040467_INDEX_3 = 3;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_14 = 14;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_11 = 11;
    /**
     * Index 0 of ATTRS_010104B6_TO_7F04025A reads 16843958, while index 0 of
     * ATTRS_01010034_TO_7F04025A reads 16842804. This is the only position where the two arrays
     * differ.
     */
    public static final int ATTRS_010104B6_TO_7F04025A_INDEX_0 = 0;
    public static final int ATTRS_7F040114_TO_7F04011E_INDEX_2 = 2;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_1 = 1;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_10 = 10;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_64 = 64;
    public static final int ATTRS_7F04004F_TO_7F040467_INDEX_4 = 4;
    public static final int ATTRS_01010034_TO_7F04041E_INDEX_15 = 15;
    public static final int ATTRS_010100D4_TO_7F0403CD_INDEX_12 = 12;
    public static final int ATTRS_010104B6_TO_7F04025A_INDEX_1 = 1;
    public static final int ATTRS_7F040114_TO_7F04011E_INDEX_3 = 3;
    public static final int ATTRS_7F0403DF_TO_7F0403F9_INDEX_2 = 2;
    public static final int ATTRS_0101000E_TO_7F0403D8_INDEX_11 = 11;
    /**
     * Each array is named from its first and last ids written in hex. For example, 2130968654 is
     * 0x7F04004E and 2130969665 is 0x7F040441. This array and ATTRS_7F04004E_TO_7F040441_OF_6
     * share both end ids, so the OF_ suffix gives the length (29 here, 6 there) to tell them
     * apart.
     */
    public static final int[] ATTRS_7F04004E_TO_7F040441_OF_29 = {
            2130968654, 2130968661, 2130968662, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838,
            2130968839, 2130968878, 2130968902, 2130968904, 2130968929, 2130969017, 2130969024, 2130969032,
            2130969033, 2130969036, 2130969054, 2130969082, 2130969203, 2130969307, 2130969359, 2130969369,
            2130969370, 2130969553, 2130969557, 2130969652, 2130969665
    };
    /**
     * A one-element array is named after its only id. Here 16842931 is 0x010100B3, which is also
     * position 0 of ATTRS_010100B3_TO_7F040250 and of ATTRS_010100B3_TO_01010181.
     */
    public static final int[] ATTRS_010100B3 = {
            16842931
    };
    public static final int[] ATTRS_0101013F = {
            16843071
    };
    /**
     * This array has length 0. A loop over it runs zero times, and reading any index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_EMPTY = {};
    /**
     * Holds 6 of the 29 ids in ATTRS_7F04004E_TO_7F040441_OF_29, plus 2130968796, which the longer
     * array does not contain. The two arrays share only their end ids and a few in between.
     */
    public static final int[] ATTRS_7F04004E_TO_7F040441_OF_6 = {
            2130968654, 2130968661, 2130968796, 2130969017, 2130969557, 2130969665
    };
    /**
     * For a two-element array, the first and last ids in the name are the whole content:
     * 2130968949 is 0x7F040175 and 2130969060 is 0x7F0401E4.
     */
    public static final int[] ATTRS_7F040175_TO_7F0401E4 = {
            2130968949, 2130969060
    };
    /**
     * The ids here go up from 16842994 to 2130969447. The one 0x0101-range id comes before the
     * 0x7F04-range ones, as the name's first and last ids show.
     */
    public static final int[] ATTRS_010100F2_TO_7F040367 = {
            16842994, 2130968717, 2130968718, 2130969192, 2130969193, 2130969297, 2130969435, 2130969447
    };
    /**
     * ATTRS_0101011C_TO_0101030D_DUPLICATE has the same six ids in the same order, but as its own
     * array object, so a change to one of the two arrays does not show up in the other.
     */
    public static final int[] ATTRS_0101011C_TO_0101030D = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] ATTRS_010100D0_TO_01010199 = {
            16842960, 16843161
    };
    public static final int[] ATTRS_01010199_TO_0101044B = {
            16843161, 16843849, 16843850, 16843851
    };
    public static final int[] ATTRS_010100D4_TO_7F0403CA = {
            16842964, 16843919, 16844096, 2130968929, 2130968950, 2130969174, 2130969175, 2130969546
    };
    public static final int[] ATTRS_7F0403C4_TO_7F0403C8 = {
            2130969540, 2130969541, 2130969543, 2130969544
    };
    public static final int[] ATTRS_7F040252_TO_7F040253 = {
            2130969170, 2130969171
    };
    public static final int[] ATTRS_01010119_TO_7F040433 = {
            16843033, 2130969473, 2130969650, 2130969651
    };
    public static final int[] ATTRS_01010142_TO_7F04042F = {
            16843074, 2130969645, 2130969646, 2130969647
    };
    public static final int[] ATTRS_01010034_TO_01010393 = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    public static final int[] ATTRS_01010034_TO_7F04041B = {
            16842804, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968912, 2130968913,
            2130968914, 2130968915, 2130968917, 2130968918, 2130968919, 2130968920, 2130968974, 2130968996,
            2130969005, 2130969106, 2130969178, 2130969598, 2130969627
    };
    /**
     * Holds 127 ids, from 16842839 to 2130969723, and no index constant in this class carries its
     * name.
     */
    public static final int[] ATTRS_01010057_TO_7F04047B = {
            16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968607, 2130968608, 2130968612, 2130968627, 2130968628, 2130968629, 2130968630, 2130968645,
            2130968688, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968719, 2130968720,
            2130968733, 2130968742, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809,
            2130968810, 2130968817, 2130968818, 2130968824, 2130968849, 2130968899, 2130968900, 2130968901,
            2130968905, 2130968907, 2130968922, 2130968923, 2130968926, 2130968927, 2130968928, 2130969032,
            2130969049, 2130969188, 2130969189, 2130969190, 2130969191, 2130969194, 2130969195, 2130969196,
            2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969333, 2130969334,
            2130969335, 2130969358, 2130969360, 2130969375, 2130969377, 2130969378, 2130969379, 2130969415,
            2130969416, 2130969417, 2130969418, 2130969457, 2130969458, 2130969565, 2130969609, 2130969611,
            2130969612, 2130969613, 2130969615, 2130969616, 2130969617, 2130969618, 2130969622, 2130969623,
            2130969669, 2130969670, 2130969671, 2130969672, 2130969704, 2130969714, 2130969715, 2130969716,
            2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969723
    };
    /**
     * Starts at 2130968655, one above the 2130968654 that starts both ATTRS_7F04004E arrays, which
     * is why its name begins with 7F04004F. Its seven positions match
     * ATTRS_7F04004F_TO_7F040467_INDEX_0 to INDEX_6.
     */
    public static final int[] ATTRS_7F04004F_TO_7F040467 = {
            2130968655, 2130968665, 2130968667, 2130969034, 2130969253, 2130969313, 2130969703
    };
    public static final int[] ATTRS_01010139_TO_7F040455 = {
            16843065, 2130969022, 2130969055, 2130969265, 2130969428, 2130969430, 2130969680, 2130969683,
            2130969685
    };
    /**
     * The last three ids, 2130969325, 2130969327 and 2130969328, are also the first three of
     * ATTRS_7F0402ED_TO_7F0402F3.
     */
    public static final int[] ATTRS_7F040057_TO_7F0402F0 = {
            2130968663, 2130968929, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130969025,
            2130969325, 2130969327, 2130969328
    };
    public static final int[] ATTRS_7F0401F4 = {
            2130969076
    };
    /**
     * Has 18 elements. The constants in this class cover indices 0 to 16, and the last element,
     * 2130969425, has no constant.
     */
    public static final int[] ATTRS_0101011F_TO_7F040351 = {
            16843039, 16843840, 2130968663, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680,
            2130968682, 2130968683, 2130968684, 2130969011, 2130969325, 2130969327, 2130969328, 2130969331,
            2130969422, 2130969425
    };
    public static final int[] ATTRS_7F040037 = {
            2130968631
    };
    /**
     * Starts with 16843071 and 16843072. The first of these is also the only element of
     * ATTRS_0101013F, and the second is the second element of ATTRS_010100AF_TO_7F040440.
     */
    public static final int[] ATTRS_0101013F_TO_7F04010E = {
            16843071, 16843072, 2130968724, 2130968725, 2130968726, 2130968728, 2130968729, 2130968730,
            2130968840, 2130968841, 2130968843, 2130968844, 2130968846
    };
    public static final int[] ATTRS_01010034_TO_7F04041E = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968736, 2130968737,
            2130968740, 2130968741, 2130968743, 2130968744, 2130968745, 2130968747, 2130968748, 2130968749,
            2130968750, 2130968751, 2130968752, 2130968753, 2130968758, 2130968759, 2130968760, 2130968762,
            2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968941,
            2130969023, 2130969037, 2130969045, 2130969388, 2130969422, 2130969425, 2130969432, 2130969624,
            2130969630
    };
    public static final int[] ATTRS_7F04009F_TO_7F040369 = {
            2130968735, 2130968754, 2130968755, 2130968756, 2130969419, 2130969448, 2130969449
    };
    public static final int[] ATTRS_7F0401E0_TO_7F0401E3 = {
            2130969056, 2130969058, 2130969059
    };
    public static final int[] ATTRS_7F0400D1_TO_7F0400D4 = {
            2130968785, 2130968788
    };
    public static final int[] ATTRS_7F0400D2_TO_7F04034C = {
            2130968786, 2130969244, 2130969420
    };
    public static final int[] ATTRS_7F0400E0_TO_7F040444 = {
            2130968800, 2130968801, 2130968847, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956,
            2130968957, 2130968958, 2130968961, 2130969007, 2130969256, 2130969397, 2130969399, 2130969547,
            2130969652, 2130969654, 2130969655, 2130969668
    };
    public static final int[] ATTRS_7F04021A_TO_7F04021B = {
            2130969114, 2130969115
    };
    public static final int[] ATTRS_010101A5_TO_7F04020E = {
            16843173, 16843551, 16844359, 2130968632, 2130969102
    };
    public static final int[] ATTRS_01010107_TO_7F040092 = {
            16843015, 2130968715, 2130968721, 2130968722
    };
    /**
     * ATTRS_010100C4_TO_7F04045B differs from this array: it adds 16843189, 16843190 and
     * 2130968897, and it ends at 2130969691 without the final 2130969705. Positions after the
     * first of those inserts do not line up between the two arrays.
     */
    public static final int[] ATTRS_010100C4_TO_7F040469 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968636, 2130968671,
            2130968672, 2130968673, 2130968732, 2130968829, 2130968830, 2130968911, 2130968976, 2130968977,
            2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985,
            2130968986, 2130968987, 2130968988, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994,
            2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
            2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
            2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
            2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
            2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
            2130969156, 2130969157, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
            2130969165, 2130969166, 2130969291, 2130969292, 2130969341, 2130969349, 2130969689, 2130969691,
            2130969705
    };
    public static final int[] ATTRS_010100C4_TO_7F040251 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843840, 2130968671, 2130968672, 2130968673, 2130968732,
            2130968826, 2130968829, 2130968830, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980,
            2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988,
            2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130969108, 2130969116, 2130969117,
            2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
            2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
            2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149,
            2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
            2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
            2130969169
    };
    public static final int[] ATTRS_7F040100_TO_7F040309 = {
            2130968832, 2130969353
    };
    public static final int[] ATTRS_010100C4_TO_7F04045B = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968636, 2130968671, 2130968672, 2130968673, 2130968732, 2130968829, 2130968830, 2130968897,
            2130968911, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982,
            2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968990, 2130968991,
            2130968992, 2130968993, 2130968994, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120,
            2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128,
            2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
            2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
            2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969159, 2130969160, 2130969161,
            2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969291, 2130969292, 2130969341,
            2130969349, 2130969689, 2130969691
    };
    public static final int[] ATTRS_7F04020D_TO_7F0403C9 = {
            2130969101, 2130969545
    };
    public static final int[] ATTRS_010100B3_TO_7F040250 = {
            16842931, 2130969111, 2130969112, 2130969113, 2130969158, 2130969167, 2130969168
    };
    public static final int[] ATTRS_7F040044_TO_7F040130 = {
            2130968644, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968879,
            2130968880
    };
    public static final int[] ATTRS_7F040042_TO_7F040421 = {
            2130968642, 2130968643, 2130968668, 2130968803, 2130968916, 2130969010, 2130969456, 2130969633
    };
    public static final int[] ATTRS_7F0400DF_TO_7F040365 = {
            2130968799, 2130968929, 2130968959, 2130969023, 2130969432, 2130969445
    };
    public static final int[] ATTRS_7F040062_TO_7F040063 = {
            2130968674, 2130968675
    };
    public static final int[] ATTRS_0101000E_TO_7F040462 = {
            16842766, 2130968663, 2130968664, 2130968687, 2130968929, 2130968941, 2130968967, 2130968968,
            2130969023, 2130969035, 2130969255, 2130969365, 2130969388, 2130969422, 2130969425, 2130969432,
            2130969698
    };
    public static final int[] ATTRS_7F040062 = {
            2130968674
    };
    public static final int[] ATTRS_7F040203_TO_7F040261 = {
            2130969091, 2130969185
    };
    public static final int[] ATTRS_7F0401A5_TO_7F0401AB = {
            2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003
    };
    public static final int[] ATTRS_01010532_TO_7F040460 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968995, 2130969004, 2130969005, 2130969006,
            2130969696
    };
    public static final int[] ATTRS_01010109_TO_7F0401B0 = {
            16843017, 16843264, 2130969008
    };
    public static final int[] ATTRS_0101019D_TO_01010513 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public static final int[] ATTRS_010101A5_TO_01010514 = {
            16843173, 16844052
    };
    public static final int[] ATTRS_7F04003B_TO_7F04046B = {
            2130968635, 2130968708, 2130968848, 2130968869, 2130969323, 2130969389, 2130969390, 2130969391,
            2130969707
    };
    public static final int[] ATTRS_7F0402ED_TO_7F0402F3 = {
            2130969325, 2130969327, 2130969328, 2130969331
    };
    /**
     * Holds 18 ids. ATTRS_0101031F_TO_7F040470 and ATTRS_0101031F_TO_7F04046F have the same start
     * but drop 16843552 and 16843553 and end with four more ids, which gives them 20 elements
     * each.
     */
    public static final int[] ATTRS_0101031F_TO_7F04045B = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968871, 2130969009, 2130969291, 2130969293, 2130969689, 2130969691
    };
    /**
     * This array ends with 2130969709 to 2130969712, while ATTRS_0101031F_TO_7F04046F ends with
     * 2130969708 to 2130969711. The two arrays match up to position 15 and differ after it.
     */
    public static final int[] ATTRS_0101031F_TO_7F040470 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968871, 2130969009, 2130969291, 2130969293, 2130969689, 2130969691, 2130969709,
            2130969710, 2130969711, 2130969712
    };
    public static final int[] ATTRS_7F040127_TO_7F040459 = {
            2130968871, 2130968911, 2130969009, 2130969099, 2130969293, 2130969341, 2130969344, 2130969345,
            2130969346, 2130969347, 2130969450, 2130969689
    };
    public static final int[] ATTRS_0101031F_TO_7F04046F = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968871, 2130969009, 2130969291, 2130969293, 2130969689, 2130969691, 2130969708,
            2130969709, 2130969710, 2130969711
    };
    public static final int[] ATTRS_7F0401B1_TO_7F04045F = {
            2130969009, 2130969293, 2130969294, 2130969295, 2130969315, 2130969317, 2130969318, 2130969693,
            2130969694, 2130969695
    };
    public static final int[] ATTRS_010100C4_TO_7F0402B5 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968671, 2130968672, 2130968673, 2130968732, 2130968829, 2130968830, 2130969116, 2130969117,
            2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
            2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
            2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969148, 2130969149, 2130969150,
            2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969159,
            2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969254,
            2130969259, 2130969264, 2130969269
    };
    public static final int[] ATTRS_010100AF_TO_7F040357 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968904, 2130968906, 2130969261, 2130969431
    };
    public static final int[] ATTRS_010100B3_TO_01010181 = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] ATTRS_7F0401DC_TO_7F0401E1 = {
            2130969052, 2130969057
    };
    public static final int[] ATTRS_010102AC_TO_010102AD = {
            16843436, 16843437
    };
    public static final int[] ATTRS_7F040050_TO_7F040053 = {
            2130968656, 2130968657, 2130968658, 2130968659
    };
    public static final int[] ATTRS_7F040285_TO_7F040289 = {
            2130969221, 2130969222, 2130969223, 2130969224, 2130969225
    };
    public static final int[] ATTRS_01010220 = {
            16843296
    };
    /**
     * Has 21 elements. The constants for it cover indices 0 to 16, 19 and 20, and the ids at
     * positions 17 and 18 are read without one.
     */
    public static final int[] ATTRS_010100D4_TO_7F0403CD = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968663, 2130968664, 2130968857,
            2130968929, 2130969036, 2130969038, 2130969041, 2130969043, 2130969046, 2130969047, 2130969388,
            2130969422, 2130969425, 2130969548, 2130969549
    };
    public static final int[] ATTRS_7F04009E_TO_7F040369 = {
            2130968734, 2130969419, 2130969449
    };
    /**
     * Has ten elements. Constants exist for indices 1 to 4 and 6 to 9, so positions 0 and 5 must
     * stay where they are or every constant after them would read the wrong id.
     */
    public static final int[] ATTRS_0101020D_TO_7F04047F = {
            16843277, 2130968887, 2130968888, 2130968889, 2130968890, 2130969312, 2130969376, 2130969725,
            2130969726, 2130969727
    };
    public static final int[] ATTRS_010101B7_TO_7F040209 = {
            16843191, 16843192, 16843193, 16843194, 2130969074, 2130969084, 2130969085, 2130969092,
            2130969093, 2130969097
    };
    public static final int[] ATTRS_010101E5_TO_7F0403CD = {
            16843237, 2130968727, 2130968736, 2130968738, 2130968739, 2130968740, 2130969388, 2130969422,
            2130969425, 2130969542, 2130969548, 2130969549
    };
    /**
     * ATTRS_7F040091_TO_7F040463_DUPLICATE has the same two ids, and each array has its own
     * INDEX_0 and INDEX_1 constants.
     */
    public static final int[] ATTRS_7F040091_TO_7F040463 = {
            2130968721, 2130969699
    };
    public static final int[] ATTRS_7F040091_TO_7F040463_DUPLICATE = {
            2130968721, 2130969699
    };
    public static final int[] ATTRS_7F04034E_TO_7F040351 = {
            2130969422, 2130969425
    };
    public static final int[] ATTRS_010104B6_TO_7F04025A = {
            16843958, 16844159, 2130969178
    };
    public static final int[] ATTRS_01010034_TO_7F04025A = {
            16842804, 16844159, 2130969178
    };
    public static final int[] ATTRS_7F0400D3_TO_7F04020C = {
            2130968787, 2130969100
    };
    public static final int[] ATTRS_7F0402DA_TO_7F040435 = {
            2130969306, 2130969554, 2130969653
    };
    public static final int[] ATTRS_0101000E_TO_010101E0 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] ATTRS_01010002_TO_7F04044A = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968634, 2130968833,
            2130969046, 2130969047, 2130969314, 2130969429, 2130969674
    };
    public static final int[] ATTRS_010100AE_TO_7F0403CE = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969364, 2130969550
    };
    public static final int[] ATTRS_7F0402B6_TO_7F0402BB = {
            2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275
    };
    public static final int[] ATTRS_7F04003C_TO_7F040459 = {
            2130968636, 2130968911, 2130969290, 2130969292, 2130969341, 2130969689
    };
    public static final int[] ATTRS_7F0402E4_TO_7F0402E7 = {
            2130969316, 2130969319
    };
    public static final int[] ATTRS_7F040040_TO_7F040359 = {
            2130968640, 2130968870, 2130969108, 2130969276, 2130969291, 2130969433
    };
    public static final int[] ATTRS_7F04013B_TO_7F040215 = {
            2130968891, 2130969109
    };
    public static final int[] ATTRS_7F0403FB_TO_7F0403FD = {
            2130969595, 2130969596, 2130969597
    };
    public static final int[] ATTRS_7F040057_TO_7F0402AE = {
            2130968663, 2130968929, 2130969073, 2130969078, 2130969079, 2130969083, 2130969095, 2130969096,
            2130969097, 2130969105, 2130969262
    };
    public static final int[] ATTRS_7F0401B8_TO_7F0402AF = {
            2130969016, 2130969263
    };
    public static final int[] ATTRS_010100D4_TO_7F040351 = {
            16842964, 16842973, 16843039, 2130968929, 2130969016, 2130969073, 2130969075, 2130969077,
            2130969078, 2130969079, 2130969081, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088,
            2130969089, 2130969090, 2130969094, 2130969097, 2130969262, 2130969422, 2130969425
    };
    public static final int[] ATTRS_7F0400D0_TO_7F0403FA = {
            2130968784, 2130969594
    };
    public static final int[] ATTRS_7F04014C_TO_7F04044D = {
            2130968908, 2130968909, 2130968910, 2130969176, 2130969250, 2130969258, 2130969296, 2130969310,
            2130969320, 2130969675, 2130969676, 2130969677
    };
    public static final int[] ATTRS_01010176_TO_7F0402EA = {
            16843126, 16843465, 2130969322
    };
    public static final int[] ATTRS_7F0403C3 = {
            2130969539
    };
    public static final int[] ATTRS_010100DC_TO_7F040469 = {
            16842972, 16843551, 2130969147, 2130969291, 2130969705
    };
    public static final int[] ATTRS_7F04029C = {
            2130969244
    };
    public static final int[] ATTRS_7F0402B2_TO_7F040466 = {
            2130969266, 2130969702
    };
    public static final int[] ATTRS_7F0402EC_TO_7F0402F2 = {
            2130969324, 2130969330
    };
    public static final int[] ATTRS_010100C4_TO_7F0403BC = {
            16842948, 16842987, 16842993, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973,
            2130969110, 2130969387, 2130969455, 2130969532
    };
    public static final int[] ATTRS_7F0401E5 = {
            2130969061
    };
    public static final int[] ATTRS_7F040069 = {
            2130968681
    };
    public static final int[] ATTRS_010100DA_TO_7F04046A = {
            16842970, 16843039, 16843296, 16843364, 2130968789, 2130968825, 2130968892, 2130969012,
            2130969048, 2130969107, 2130969372, 2130969373, 2130969413, 2130969414, 2130969552, 2130969561,
            2130969706
    };
    public static final int[] ATTRS_7F040114_TO_7F04011E = {
            2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968858, 2130968859, 2130968860,
            2130968861, 2130968862
    };
    public static final int[] ATTRS_7F040108_TO_7F0403CD = {
            2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130969422,
            2130969425, 2130969548, 2130969549
    };
    public static final int[] ATTRS_0101000E_TO_7F040454 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969014, 2130969015, 2130969103, 2130969104,
            2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969642, 2130969643, 2130969644,
            2130969648, 2130969680, 2130969681, 2130969682, 2130969684
    };
    public static final int[] ATTRS_7F04036C_TO_7F04036E = {
            2130969452, 2130969453, 2130969454
    };
    public static final int[] ATTRS_0101011F_TO_7F0402A3 = {
            16843039, 2130968610, 2130968637, 2130968660, 2130968663, 2130968664, 2130968929, 2130969251
    };
    public static final int[] ATTRS_010100B2_TO_7F04030F = {
            16842930, 16843126, 16843131, 16843362, 2130969359
    };
    public static final int[] ATTRS_010100D0_TO_7F0400FF = {
            16842960, 2130968831
    };
    public static final int[] ATTRS_0101011C_TO_0101030D_DUPLICATE = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] ATTRS_01010199 = {
            16843161
    };
    public static final int[] ATTRS_7F04013D = {
            2130968893
    };
    public static final int[] ATTRS_01010124_TO_7F040457 = {
            16843044, 16843045, 16843074, 2130969434, 2130969459, 2130969563, 2130969564, 2130969566,
            2130969639, 2130969640, 2130969641, 2130969679, 2130969686, 2130969687
    };
    public static final int[] ATTRS_7F040463 = {
            2130969699
    };
    public static final int[] ATTRS_01010002_TO_0101014F = {
            16842754, 16842994, 16843087
    };
    /**
     * Has 26 elements. The ids are consecutive from 2130969567 up to 2130969589 at position 22,
     * then jump to 2130969591 at position 23.
     */
    public static final int[] ATTRS_7F0403DF_TO_7F0403F9 = {
            2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574,
            2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582,
            2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969591,
            2130969592, 2130969593
    };
    public static final int[] ATTRS_01010095_TO_7F04041B = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968996, 2130969005, 2130969598, 2130969627
    };
    public static final int[] ATTRS_7F040419 = {
            2130969625
    };
    /**
     * Has 65 elements, the most of any array with index constants here. It has constants for every
     * position except 55 and 56, which hold 2130969422 and 2130969425.
     */
    public static final int[] ATTRS_0101000E_TO_7F0403D8 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 2130968697, 2130968698, 2130968699, 2130968700,
            2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968863,
            2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968933, 2130968934, 2130968935,
            2130968936, 2130968937, 2130968938, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946,
            2130968947, 2130968948, 2130968951, 2130969018, 2130969019, 2130969020, 2130969021, 2130969028,
            2130969029, 2130969030, 2130969031, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340,
            2130969350, 2130969351, 2130969352, 2130969361, 2130969362, 2130969363, 2130969422, 2130969425,
            2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969558, 2130969559, 2130969560
    };
    public static final int[] ATTRS_01010034_TO_7F04016C = {
            16842804, 2130968939, 2130968940
    };
    public static final int[] ATTRS_010100AF_TO_7F040440 = {
            16842927, 16843072, 2130968716, 2130968797, 2130968798, 2130968834, 2130968835, 2130968836,
            2130968837, 2130968838, 2130968839, 2130969203, 2130969204, 2130969252, 2130969262, 2130969304,
            2130969305, 2130969359, 2130969553, 2130969555, 2130969556, 2130969652, 2130969656, 2130969657,
            2130969658, 2130969659, 2130969660, 2130969661, 2130969663, 2130969664
    };
    public static final int[] ATTRS_01010034_TO_7F040057 = {
            16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968663
    };
    public static final int[] ATTRS_01010320_TO_01010440 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840
    };
    public static final int[] ATTRS_010100D0_TO_7F04045A = {
            16842960, 2130968651, 2130968827, 2130968828, 2130968924, 2130969109, 2130969288, 2130969341,
            2130969533, 2130969688, 2130969690
    };
    public static final int[] ATTRS_7F0400FF_TO_7F040328 = {
            2130968831, 2130969381, 2130969382, 2130969383, 2130969384
    };
    public static final int[] ATTRS_01010000_TO_7F04041F = {
            16842752, 16842970, 2130969326, 2130969329, 2130969631
    };
    public static final int[] ATTRS_010100D4_TO_7F040058 = {
            16842964, 2130968663, 2130968664
    };
    /**
     * 16842948, which is 0x010100C4, is also element 0 of the larger arrays whose names begin
     * ATTRS_010100C4_TO_.
     */
    public static final int[] ATTRS_010100C4 = {
            16842948
    };
    /**
     * Holds 16842960, 16842994 and 16842995. 16842960 also starts ATTRS_010100D0_TO_01010199 and
     * ATTRS_010100D0_TO_7F04045A.
     */
    public static final int[] ATTRS_010100D0_TO_010100F3 = {
            16842960, 16842994, 16842995
    };

    /**
     * Sets nothing, because every member of the class is static. An instance carries no state of
     * its own, and the arrays and constants are reached through the class name.
     */
    public StyleableAttrs() {
    }
}
