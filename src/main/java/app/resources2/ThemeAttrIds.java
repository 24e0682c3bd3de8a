/*
 * Holds fixed integer tables: 319 int index fields and 140 int array fields, all public static
 * final, with every value set in one static initializer that runs when the class is first used. An
 * index field is read together with an array, as a position in it, and the same number is held by
 * many names, so a number alone does not pick out one entry. No method is declared, so nothing
 * here computes or changes a value after initialization. None of the fields is a compile-time
 * constant, so other classes read the values at run time instead of having them copied in when
 * they are compiled.
 */
package app.resources2;

/**
 * Styleable attribute arrays and the indices of single attributes within them.
 */
public final class ThemeAttrIds {
    /**
     * Each int field here is a blank final: it has no initializer and gets its one value in the
     * static block, and Java refuses to compile unless that block assigns every such field exactly
     * once. So none of them is a constant variable. Code elsewhere that reads ATTR_A loads it at
     * run time, and the first such read triggers class initialization. A changed value therefore
     * reaches callers without recompiling them, and a new field added without an assignment is a
     * compile error.
     */
    public static final int ATTR_A;
    public static final int ATTR_A0;
    public static final int ATTR_A3;
    public static final int ATTR_A5;
    /**
     * ATTR_A6 through ATTR_Z6 take the consecutive values 9 to 34 in letter order. The numbers
     * continue through ATTR_LOWER_A7 (35) to ATTR_LOWER_Z7 (62) and then ATTR_A7 to ATTR_D7 (63 to
     * 66). Used as positions, that span needs an array of at least 67 entries.
     */
    public static final int ATTR_A6;
    public static final int ATTR_A7;
    public static final int ATTR_B;
    public static final int ATTR_B0;
    public static final int ATTR_B3;
    public static final int ATTR_B4;
    public static final int ATTR_B5;
    public static final int ATTR_B6;
    public static final int ATTR_B7;
    public static final int ATTR_C;
    public static final int ATTR_C0;
    public static final int ATTR_C3;
    public static final int ATTR_C5;
    public static final int ATTR_C6;
    public static final int ATTR_C7;
    public static final int ATTR_D;
    public static final int ATTR_D0;
    public static final int ATTR_D5;
    public static final int ATTR_D6;
    public static final int ATTR_D7;
    public static final int ATTR_E;
    public static final int ATTR_E0;
    public static final int ATTR_E2;
    public static final int ATTR_E5;
    public static final int ATTR_E6;
    public static final int ATTR_F;
    public static final int ATTR_F0;
    public static final int ATTR_F2;
    public static final int ATTR_F3;
    public static final int ATTR_F5;
    public static final int ATTR_F6;
    public static final int ATTR_F7;
    public static final int ATTR_G;
    public static final int ATTR_G0;
    public static final int ATTR_G2;
    public static final int ATTR_G3;
    public static final int ATTR_G5;
    public static final int ATTR_G6;
    public static final int ATTR_G7;
    public static final int ATTR_H;
    public static final int ATTR_H0;
    public static final int ATTR_H2;
    public static final int ATTR_H3;
    public static final int ATTR_H4;
    public static final int ATTR_H5;
    public static final int ATTR_H6;
    public static final int ATTR_H7;
    public static final int ATTR_I;
    public static final int ATTR_I0;
    public static final int ATTR_I2;
    public static final int ATTR_I3;
    public static final int ATTR_I5;
    public static final int ATTR_I6;
    public static final int ATTR_J0;
    public static final int ATTR_J2;
    public static final int ATTR_J3;
    public static final int ATTR_J5;
    public static final int ATTR_J6;
    public static final int ATTR_K;
    public static final int ATTR_K0;
    public static final int ATTR_K1;
    public static final int ATTR_K3;
    public static final int ATTR_K4;
    public static final int ATTR_K5;
    public static final int ATTR_K6;
    public static final int ATTR_L;
    public static final int ATTR_L0;
    public static final int ATTR_L1;
    public static final int ATTR_L2;
    public static final int ATTR_L3;
    public static final int ATTR_L4;
    public static final int ATTR_L5;
    public static final int ATTR_L6;
    public static final int ATTR_M;
    public static final int ATTR_M0;
    public static final int ATTR_M2;
    public static final int ATTR_M3;
    public static final int ATTR_M4;
    public static final int ATTR_M5;
    public static final int ATTR_M6;
    public static final int ATTR_N;
    public static final int ATTR_N0;
    public static final int ATTR_N1;
    public static final int ATTR_N2;
    public static final int ATTR_N3;
    public static final int ATTR_N4;
    public static final int ATTR_N5;
    public static final int ATTR_N6;
    public static final int ATTR_O;
    public static final int ATTR_O0;
    public static final int ATTR_O1;
    public static final int ATTR_O2;
    public static final int ATTR_O3;
    public static final int ATTR_O4;
    public static final int ATTR_O5;
    public static final int ATTR_O6;
    public static final int ATTR_P;
    public static final int ATTR_P0;
    public static final int ATTR_P1;
    public static final int ATTR_P2;
    public static final int ATTR_P4;
    public static final int ATTR_P5;
    public static final int ATTR_P6;
    public static final int ATTR_Q;
    public static final int ATTR_Q0;
    public static final int ATTR_Q1;
    public static final int ATTR_Q2;
    public static final int ATTR_Q4;
    public static final int ATTR_Q5;
    public static final int ATTR_Q6;
    public static final int ATTR_R;
    public static final int ATTR_R0;
    public static final int ATTR_R1;
    public static final int ATTR_R2;
    public static final int ATTR_R4;
    public static final int ATTR_R5;
    public static final int ATTR_R6;
    public static final int ATTR_S0;
    public static final int ATTR_S1;
    public static final int ATTR_S2;
    public static final int ATTR_S3;
    public static final int ATTR_S4;
    public static final int ATTR_S5;
    public static final int ATTR_S6;
    public static final int ATTR_T0;
    public static final int ATTR_T1;
    public static final int ATTR_T2;
    public static final int ATTR_T3;
    public static final int ATTR_T4;
    public static final int ATTR_T5;
    public static final int ATTR_T6;
    public static final int ATTR_U0;
    public static final int ATTR_U1;
    public static final int ATTR_U2;
    public static final int ATTR_U5;
    public static final int ATTR_U6;
    public static final int ATTR_V;
    public static final int ATTR_V0;
    public static final int ATTR_V1;
    public static final int ATTR_V2;
    public static final int ATTR_V3;
    public static final int ATTR_V4;
    public static final int ATTR_V5;
    public static final int ATTR_V6;
    public static final int ATTR_W;
    public static final int ATTR_W0;
    public static final int ATTR_W1;
    public static final int ATTR_W2;
    public static final int ATTR_W3;
    public static final int ATTR_W4;
    public static final int ATTR_W5;
    public static final int ATTR_W6;
    public static final int ATTR_X;
    public static final int ATTR_X0;
    public static final int ATTR_X1;
    public static final int ATTR_X2;
    public static final int ATTR_X4;
    public static final int ATTR_X5;
    public static final int ATTR_X6;
    public static final int ATTR_Y;
    public static final int ATTR_Y0;
    public static final int ATTR_Y1;
    public static final int ATTR_Y2;
    public static final int ATTR_Y4;
    public static final int ATTR_Y5;
    public static final int ATTR_Y6;
    public static final int ATTR_Z;
    public static final int ATTR_Z0;
    public static final int ATTR_Z1;
    public static final int ATTR_Z2;
    public static final int ATTR_Z3;
    public static final int ATTR_Z4;
    public static final int ATTR_Z5;
    public static final int ATTR_Z6;
    /**
     * The LOWER_ names reuse the same number ranges as the uppercase ones, so ATTR_LOWER_A0 and
     * ATTR_F5 both hold 5. Nothing in the class ties a name to one particular array, so two
     * indices being equal says nothing about whether they point at the same entry.
     */
    public static final int ATTR_LOWER_A0;
    public static final int ATTR_LOWER_A1;
    public static final int ATTR_LOWER_A2;
    public static final int ATTR_LOWER_A3;
    public static final int ATTR_LOWER_A4;
    public static final int ATTR_LOWER_A5;
    public static final int ATTR_LOWER_A7;
    public static final int ATTR_LOWER_B0;
    public static final int ATTR_LOWER_B1;
    public static final int ATTR_LOWER_B2;
    public static final int ATTR_LOWER_B3;
    public static final int ATTR_LOWER_B4;
    public static final int ATTR_LOWER_B5;
    public static final int ATTR_LOWER_B6;
    public static final int ATTR_LOWER_B7;
    public static final int ATTR_LOWER_C0;
    public static final int ATTR_LOWER_C1;
    public static final int ATTR_LOWER_C3;
    public static final int ATTR_LOWER_C5;
    public static final int ATTR_LOWER_C6;
    public static final int ATTR_LOWER_C7;
    public static final int ATTR_LOWER_D0;
    public static final int ATTR_LOWER_D1;
    public static final int ATTR_LOWER_D2;
    public static final int ATTR_LOWER_D3;
    public static final int ATTR_LOWER_D4;
    public static final int ATTR_LOWER_D5;
    public static final int ATTR_LOWER_D6;
    public static final int ATTR_LOWER_D7;
    public static final int ATTR_LOWER_E0;
    public static final int ATTR_LOWER_E1;
    public static final int ATTR_LOWER_E3;
    public static final int ATTR_LOWER_E4;
    public static final int ATTR_LOWER_E6;
    public static final int ATTR_LOWER_E7;
    public static final int ATTR_LOWER_F0;
    public static final int ATTR_LOWER_F1;
    public static final int ATTR_LOWER_F4;
    public static final int ATTR_LOWER_F6;
    public static final int ATTR_LOWER_F7;
    public static final int ATTR_LOWER_G0;
    public static final int ATTR_LOWER_G1;
    public static final int ATTR_LOWER_G3;
    public static final int ATTR_LOWER_G6;
    public static final int ATTR_LOWER_G7;
    public static final int ATTR_LOWER_H0;
    public static final int ATTR_LOWER_H1;
    public static final int ATTR_LOWER_H3;
    public static final int ATTR_LOWER_H5;
    public static final int ATTR_LOWER_H6;
    public static final int ATTR_LOWER_H7;
    public static final int ATTR_LOWER_I0;
    public static final int ATTR_LOWER_I1;
    public static final int ATTR_LOWER_I2;
    public static final int ATTR_LOWER_I3;
    public static final int ATTR_LOWER_I5;
    public static final int ATTR_LOWER_I6;
    public static final int ATTR_LOWER_I7;
    public static final int ATTR_LOWER_J0;
    public static final int ATTR_LOWER_J2;
    public static final int ATTR_LOWER_J5;
    public static final int ATTR_LOWER_J6;
    public static final int ATTR_LOWER_J7;
    public static final int ATTR_LOWER_K0;
    public static final int ATTR_LOWER_K2;
    public static final int ATTR_LOWER_K3;
    public static final int ATTR_LOWER_K5;
    public static final int ATTR_LOWER_K6;
    public static final int ATTR_LOWER_K7;
    public static final int ATTR_LOWER_L0;
    public static final int ATTR_LOWER_L1;
    public static final int ATTR_LOWER_L3;
    public static final int ATTR_LOWER_L5;
    public static final int ATTR_LOWER_L6;
    public static final int ATTR_LOWER_L7;
    public static final int ATTR_LOWER_M0;
    public static final int ATTR_LOWER_M1;
    public static final int ATTR_LOWER_M3;
    public static final int ATTR_LOWER_M5;
    public static final int ATTR_LOWER_M6;
    public static final int ATTR_LOWER_M7;
    /**
     * Only six lowercase names lack a digit: ATTR_LOWER_N, ATTR_LOWER_O and ATTR_LOWER_P, and
     * ATTR_LOWER_X, ATTR_LOWER_Y and ATTR_LOWER_Z. Each trio is set to 0, 1 and 2.
     */
    public static final int ATTR_LOWER_N;
    public static final int ATTR_LOWER_N0;
    public static final int ATTR_LOWER_N1;
    public static final int ATTR_LOWER_N3;
    public static final int ATTR_LOWER_N5;
    public static final int ATTR_LOWER_N6;
    public static final int ATTR_LOWER_N7;
    public static final int ATTR_LOWER_O;
    public static final int ATTR_LOWER_O0;
    public static final int ATTR_LOWER_O3;
    public static final int ATTR_LOWER_O5;
    public static final int ATTR_LOWER_O7;
    public static final int ATTR_LOWER_P;
    public static final int ATTR_LOWER_P0;
    public static final int ATTR_LOWER_P1;
    public static final int ATTR_LOWER_P3;
    public static final int ATTR_LOWER_P5;
    public static final int ATTR_LOWER_P6;
    public static final int ATTR_LOWER_P7;
    public static final int ATTR_LOWER_Q1;
    public static final int ATTR_LOWER_Q3;
    public static final int ATTR_LOWER_Q5;
    public static final int ATTR_LOWER_Q7;
    public static final int ATTR_LOWER_R3;
    public static final int ATTR_LOWER_R6;
    public static final int ATTR_LOWER_R7;
    public static final int ATTR_LOWER_S1;
    public static final int ATTR_LOWER_S6;
    public static final int ATTR_LOWER_S7;
    public static final int ATTR_LOWER_T1;
    public static final int ATTR_LOWER_T3;
    public static final int ATTR_LOWER_T6;
    public static final int ATTR_LOWER_T7;
    public static final int ATTR_LOWER_U1;
    public static final int ATTR_LOWER_U3;
    public static final int ATTR_LOWER_U6;
    public static final int ATTR_LOWER_U7;
    public static final int ATTR_LOWER_V0;
    public static final int ATTR_LOWER_V3;
    public static final int ATTR_LOWER_V6;
    public static final int ATTR_LOWER_V7;
    public static final int ATTR_LOWER_W0;
    public static final int ATTR_LOWER_W3;
    public static final int ATTR_LOWER_W6;
    public static final int ATTR_LOWER_W7;
    public static final int ATTR_LOWER_X;
    public static final int ATTR_LOWER_X0;
    public static final int ATTR_LOWER_X3;
    public static final int ATTR_LOWER_X6;
    public static final int ATTR_LOWER_X7;
    public static final int ATTR_LOWER_Y;
    public static final int ATTR_LOWER_Y0;
    public static final int ATTR_LOWER_Y3;
    public static final int ATTR_LOWER_Y6;
    public static final int ATTR_LOWER_Y7;
    public static final int ATTR_LOWER_Z;
    public static final int ATTR_LOWER_Z0;
    public static final int ATTR_LOWER_Z3;
    public static final int ATTR_LOWER_Z6;
    public static final int ATTR_LOWER_Z7;
    /**
     * The int[] fields are final references only. Each names one array object built in the static
     * block, and every reader gets that same object, so a write to an element made anywhere is
     * seen by all later readers. Arrays with equal contents are still distinct objects: comparing
     * two of them with == gives false, while Arrays.equals compares their contents.
     */
    public static final int[] ATTRS_A;
    public static final int[] ATTRS_B;
    public static final int[] ATTRS_C;
    public static final int[] ATTRS_D;
    public static final int[] ATTRS_E;
    public static final int[] ATTRS_F;
    public static final int[] ATTRS_G;
    public static final int[] ATTRS_H;
    public static final int[] ATTRS_I;
    public static final int[] ATTRS_J;
    public static final int[] ATTRS_K;
    public static final int[] ATTRS_L;
    public static final int[] ATTRS_M;
    public static final int[] ATTRS_LOWER_Q;
    public static final int[] ATTRS_LOWER_R;
    public static final int[] ATTRS_LOWER_S;
    public static final int[] ATTRS_LOWER_T;
    public static final int[] ATTRS_LOWER_U;
    public static final int[] ATTRS_LOWER_V;
    public static final int[] ATTRS_LOWER_W;
    public static final int[] ATTRS_UPPER_J;
    public static final int[] ATTRS_UPPER_S;
    public static final int[] ATTRS_UPPER_T;
    public static final int[] ATTRS_UPPER_U;
    public static final int[] ATTRS_LOWER_Q0;
    public static final int[] ATTRS_LOWER_R0;
    public static final int[] ATTRS_LOWER_S0;
    public static final int[] ATTRS_LOWER_T0;
    public static final int[] ATTRS_LOWER_U0;
    public static final int[] ATTRS_LOWER_J1;
    public static final int[] ATTRS_LOWER_K1;
    public static final int[] ATTRS_LOWER_O1;
    public static final int[] ATTRS_LOWER_R1;
    public static final int[] ATTRS_LOWER_V1;
    public static final int[] ATTRS_LOWER_W1;
    public static final int[] ATTRS_LOWER_X1;
    public static final int[] ATTRS_LOWER_Y1;
    public static final int[] ATTRS_LOWER_Z1;
    public static final int[] ATTRS_A1;
    public static final int[] ATTRS_B1;
    public static final int[] ATTRS_C1;
    public static final int[] ATTRS_D1;
    public static final int[] ATTRS_E1;
    public static final int[] ATTRS_F1;
    public static final int[] ATTRS_G1;
    public static final int[] ATTRS_H1;
    public static final int[] ATTRS_I1;
    public static final int[] ATTRS_J1;
    public static final int[] ATTRS_M1;
    public static final int[] ATTRS_LOWER_C2;
    public static final int[] ATTRS_LOWER_E2;
    public static final int[] ATTRS_LOWER_F2;
    public static final int[] ATTRS_LOWER_G2;
    public static final int[] ATTRS_LOWER_H2;
    public static final int[] ATTRS_LOWER_L2;
    public static final int[] ATTRS_LOWER_M2;
    public static final int[] ATTRS_LOWER_N2;
    public static final int[] ATTRS_LOWER_O2;
    public static final int[] ATTRS_LOWER_P2;
    public static final int[] ATTRS_LOWER_Q2;
    public static final int[] ATTRS_LOWER_R2;
    public static final int[] ATTRS_LOWER_S2;
    public static final int[] ATTRS_LOWER_T2;
    public static final int[] ATTRS_LOWER_U2;
    public static final int[] ATTRS_LOWER_V2;
    public static final int[] ATTRS_LOWER_W2;
    public static final int[] ATTRS_LOWER_X2;
    public static final int[] ATTRS_LOWER_Y2;
    public static final int[] ATTRS_LOWER_Z2;
    public static final int[] ATTRS_A2;
    public static final int[] ATTRS_B2;
    public static final int[] ATTRS_C2;
    public static final int[] ATTRS_D2;
    public static final int[] ATTRS_K2;
    public static final int[] ATTRS_LOWER_F3;
    public static final int[] ATTRS_LOWER_J3;
    public static final int[] ATTRS_LOWER_S3;
    public static final int[] ATTRS_D3;
    public static final int[] ATTRS_E3;
    public static final int[] ATTRS_P3;
    public static final int[] ATTRS_Q3;
    public static final int[] ATTRS_R3;
    public static final int[] ATTRS_U3;
    public static final int[] ATTRS_X3;
    public static final int[] ATTRS_Y3;
    public static final int[] ATTRS_C4;
    public static final int[] ATTRS_G4;
    public static final int[] ATTRS_H4;
    public static final int[] ATTRS_I4;
    public static final int[] ATTRS_J4;
    public static final int[] ATTRS_K4;
    public static final int[] ATTRS_L4;
    public static final int[] ATTRS_M4;
    public static final int[] ATTRS_N4;
    public static final int[] ATTRS_O4;
    public static final int[] ATTRS_P4;
    public static final int[] ATTRS_Q4;
    public static final int[] ATTRS_R4;
    public static final int[] ATTRS_S4;
    public static final int[] ATTRS_T4;
    public static final int[] ATTRS_U4;
    public static final int[] ATTRS_V4;
    public static final int[] ATTRS_W4;
    public static final int[] ATTRS_X4;
    public static final int[] ATTRS_Y4;
    public static final int[] ATTRS_Z4;
    public static final int[] ATTRS_A4;
    /**
     * ATTRS_C4_UPPER and ATTRS_C4 are separate fields with unrelated contents, two values against
     * three. The same goes for the G4, I4, J4 and U4 pairs and for ATTRS_J beside ATTRS_UPPER_J.
     * Picking the wrong member of such a pair still compiles and simply reads the other array's
     * values.
     */
    public static final int[] ATTRS_C4_UPPER;
    public static final int[] ATTRS_D4;
    public static final int[] ATTRS_E4;
    public static final int[] ATTRS_F4;
    public static final int[] ATTRS_G4_UPPER;
    public static final int[] ATTRS_I4_UPPER;
    public static final int[] ATTRS_J4_UPPER;
    public static final int[] ATTRS_U4_UPPER;
    public static final int[] ATTRS_LOWER_E5;
    public static final int[] ATTRS_LOWER_F5;
    public static final int[] ATTRS_LOWER_G5;
    public static final int[] ATTRS_LOWER_R5;
    public static final int[] ATTRS_LOWER_S5;
    public static final int[] ATTRS_LOWER_T5;
    public static final int[] ATTRS_LOWER_U5;
    public static final int[] ATTRS_LOWER_V5;
    public static final int[] ATTRS_LOWER_W5;
    public static final int[] ATTRS_LOWER_X5;
    public static final int[] ATTRS_LOWER_Y5;
    public static final int[] ATTRS_LOWER_Z5;
    public static final int[] ATTRS_LOWER_A6;
    public static final int[] ATTRS_LOWER_O6;
    public static final int[] ATTRS_LOWER_Q6;
    public static final int[] ATTRS_E7;
    public static final int[] ATTRS_I7;
    public static final int[] ATTRS_J7;
    public static final int[] ATTRS_K7;
    public static final int[] ATTRS_L7;
    public static final int[] ATTRS_M7;
    public static final int[] ATTRS_N7;
    public static final int[] ATTRS_O7;
    public static final int[] ATTRS_P7;
    public static final int[] ATTRS_Q7;

    static {
        // The assignments run once, in text order, when the class is first initialized. The JVM
        // runs that initialization once per class loader and makes other threads wait until it
        // ends, so any thread that reads a field sees its assigned value. ATTR_A through ATTR_I
        // step from 3 to 11, one per letter, while ATTR_K through ATTR_R restart at 1 and reach 8.
        // So ATTR_A and ATTR_M are both 3.
        ATTR_A = 3;
        // ATTR_A0 through ATTR_Z0 run from 6 to 31 with no gaps, so ATTR_Z0 is 6 + 25 = 31. Used
        // as positions, they need an array of at least 32 entries.
        ATTR_A0 = 6;
        ATTR_A3 = 7;
        // ATTR_A5 through ATTR_Z5 count 0 to 25 one by one, naming each of 26 consecutive
        // positions with none skipped.
        ATTR_A5 = 0;
        ATTR_A6 = 9;
        // The 7-suffixed uppercase names split into two groups. ATTR_A7 to ATTR_D7 hold 63 to 66,
        // the highest index values in the class, while ATTR_F7, ATTR_G7 and ATTR_H7 further down
        // hold 0, 1 and 2. A name's suffix is therefore no guide to which range its value falls
        // in.
        ATTR_A7 = 63;
        ATTR_B = 4;
        ATTR_B0 = 7;
        ATTR_B3 = 8;
        ATTR_B4 = 0;
        ATTR_B5 = 1;
        ATTR_B6 = 10;
        ATTR_B7 = 64;
        ATTR_C = 5;
        ATTR_C0 = 8;
        ATTR_C3 = 9;
        ATTR_C5 = 2;
        ATTR_C6 = 11;
        ATTR_C7 = 65;
        ATTR_D = 6;
        ATTR_D0 = 9;
        ATTR_D5 = 3;
        ATTR_D6 = 12;
        ATTR_D7 = 66;
        ATTR_E = 7;
        ATTR_E0 = 10;
        // ATTR_E2 to ATTR_J2 count 0 to 5, and there is no ATTR_K2. ATTR_L2 starts again at 0 and
        // climbs through ATTR_Z2 (14) to ATTR_LOWER_B2 (16), and ATTR_LOWER_I2 to ATTR_LOWER_K2
        // restart at 0 yet again. Several separate zero-based runs share the 2 suffix.
        ATTR_E2 = 0;
        ATTR_E5 = 4;
        ATTR_E6 = 13;
        ATTR_F = 8;
        ATTR_F0 = 11;
        ATTR_F2 = 1;
        // ATTR_F3 through ATTR_O3 rise from 0 to 10 but skip 5: ATTR_J3 is 4 and ATTR_K3 is 6.
        // ATTR_A3 to ATTR_C3, at 7, 8 and 9, repeat the values of ATTR_L3 to ATTR_N3.
        ATTR_F3 = 0;
        ATTR_F5 = 5;
        ATTR_F6 = 14;
        ATTR_F7 = 0;
        ATTR_G = 9;
        ATTR_G0 = 12;
        ATTR_G2 = 2;
        ATTR_G3 = 1;
        ATTR_G5 = 6;
        ATTR_G6 = 15;
        ATTR_G7 = 1;
        ATTR_H = 10;
        ATTR_H0 = 13;
        ATTR_H2 = 3;
        ATTR_H3 = 2;
        // ATTR_B4 and ATTR_H4 are each 0 on their own. The longer 4-suffixed run starts at ATTR_K4
        // (0) and goes one per letter to ATTR_T4 (9). ATTR_V4 to ATTR_Z4 restart at 0 and end at
        // 4.
        ATTR_H4 = 0;
        ATTR_H5 = 7;
        ATTR_H6 = 16;
        ATTR_H7 = 2;
        ATTR_I = 11;
        ATTR_I0 = 14;
        ATTR_I2 = 4;
        ATTR_I3 = 3;
        ATTR_I5 = 8;
        ATTR_I6 = 17;
        ATTR_J0 = 15;
        ATTR_J2 = 5;
        ATTR_J3 = 4;
        ATTR_J5 = 9;
        ATTR_J6 = 18;
        ATTR_K = 1;
        ATTR_K0 = 16;
        // ATTR_K1 and ATTR_L1 are 0 and 1. The 1 suffix then restarts with ATTR_N1 at 0 and counts
        // one per letter to ATTR_Z1 at 12, so ATTR_K1 and ATTR_N1 share the value 0.
        ATTR_K1 = 0;
        ATTR_K3 = 6;
        ATTR_K4 = 0;
        ATTR_K5 = 10;
        ATTR_K6 = 19;
        ATTR_L = 2;
        ATTR_L0 = 17;
        ATTR_L1 = 1;
        ATTR_L2 = 0;
        ATTR_L3 = 7;
        ATTR_L4 = 1;
        ATTR_L5 = 11;
        ATTR_L6 = 20;
        ATTR_M = 3;
        ATTR_M0 = 18;
        ATTR_M2 = 1;
        ATTR_M3 = 8;
        ATTR_M4 = 2;
        ATTR_M5 = 12;
        ATTR_M6 = 21;
        ATTR_N = 4;
        ATTR_N0 = 19;
        ATTR_N1 = 0;
        ATTR_N2 = 2;
        ATTR_N3 = 9;
        ATTR_N4 = 3;
        ATTR_N5 = 13;
        ATTR_N6 = 22;
        ATTR_O = 5;
        ATTR_O0 = 20;
        ATTR_O1 = 1;
        ATTR_O2 = 3;
        ATTR_O3 = 10;
        ATTR_O4 = 4;
        ATTR_O5 = 14;
        ATTR_O6 = 23;
        ATTR_P = 6;
        ATTR_P0 = 21;
        ATTR_P1 = 2;
        ATTR_P2 = 4;
        ATTR_P4 = 5;
        ATTR_P5 = 15;
        ATTR_P6 = 24;
        ATTR_Q = 7;
        ATTR_Q0 = 22;
        ATTR_Q1 = 3;
        ATTR_Q2 = 5;
        ATTR_Q4 = 6;
        ATTR_Q5 = 16;
        ATTR_Q6 = 25;
        ATTR_R = 8;
        ATTR_R0 = 23;
        ATTR_R1 = 4;
        ATTR_R2 = 6;
        ATTR_R4 = 7;
        ATTR_R5 = 17;
        ATTR_R6 = 26;
        ATTR_S0 = 24;
        ATTR_S1 = 5;
        ATTR_S2 = 7;
        // ATTR_S3 and ATTR_T3 (0, 1), ATTR_V3 and ATTR_W3 (0, 1), and ATTR_Z3 (0) form short
        // zero-based runs of their own between the longer ones. Names that are neighbours in this
        // block are not necessarily neighbours in value.
        ATTR_S3 = 0;
        ATTR_S4 = 8;
        ATTR_S5 = 18;
        ATTR_S6 = 27;
        ATTR_T0 = 25;
        ATTR_T1 = 6;
        ATTR_T2 = 8;
        ATTR_T3 = 1;
        ATTR_T4 = 9;
        ATTR_T5 = 19;
        ATTR_T6 = 28;
        ATTR_U0 = 26;
        ATTR_U1 = 7;
        ATTR_U2 = 9;
        ATTR_U5 = 20;
        ATTR_U6 = 29;
        // ATTR_V through ATTR_Z count 0 to 4. This is a third run for the uppercase names without
        // a digit, beside ATTR_A to ATTR_I at 3 to 11 and ATTR_K to ATTR_R at 1 to 8.
        ATTR_V = 0;
        ATTR_V0 = 27;
        ATTR_V1 = 8;
        ATTR_V2 = 10;
        ATTR_V3 = 0;
        ATTR_V4 = 0;
        ATTR_V5 = 21;
        ATTR_V6 = 30;
        ATTR_W = 1;
        ATTR_W0 = 28;
        ATTR_W1 = 9;
        ATTR_W2 = 11;
        ATTR_W3 = 1;
        ATTR_W4 = 1;
        ATTR_W5 = 22;
        ATTR_W6 = 31;
        ATTR_X = 2;
        ATTR_X0 = 29;
        ATTR_X1 = 10;
        ATTR_X2 = 12;
        ATTR_X4 = 2;
        ATTR_X5 = 23;
        ATTR_X6 = 32;
        ATTR_Y = 3;
        ATTR_Y0 = 30;
        ATTR_Y1 = 11;
        ATTR_Y2 = 13;
        ATTR_Y4 = 3;
        ATTR_Y5 = 24;
        ATTR_Y6 = 33;
        ATTR_Z = 4;
        ATTR_Z0 = 31;
        ATTR_Z1 = 12;
        ATTR_Z2 = 14;
        ATTR_Z3 = 0;
        ATTR_Z4 = 4;
        ATTR_Z5 = 25;
        ATTR_Z6 = 34;
        // ATTR_LOWER_A0 to ATTR_LOWER_P0 go from 5 to 20, one per letter. The lowercase 0 names
        // then restart with ATTR_LOWER_V0 (0) and ATTR_LOWER_W0 (1), skip 2, and continue from
        // ATTR_LOWER_X0 (3) to ATTR_LOWER_Z0 (5).
        ATTR_LOWER_A0 = 5;
        // ATTR_LOWER_A1 to ATTR_LOWER_I1 run from 32 to 41, but 38 has no name: ATTR_LOWER_F1 is
        // 37 and ATTR_LOWER_G1 is 39. Starting at 32 puts them just past ATTR_Z0 (31). The later
        // lowercase 1 names each restart at 0: ATTR_LOWER_L1 to ATTR_LOWER_N1, then ATTR_LOWER_P1
        // and ATTR_LOWER_Q1, then ATTR_LOWER_S1 to ATTR_LOWER_U1.
        ATTR_LOWER_A1 = 32;
        ATTR_LOWER_A2 = 15;
        ATTR_LOWER_A3 = 15;
        ATTR_LOWER_A4 = 1;
        ATTR_LOWER_A5 = 5;
        ATTR_LOWER_A7 = 35;
        ATTR_LOWER_B0 = 6;
        ATTR_LOWER_B1 = 33;
        ATTR_LOWER_B2 = 16;
        ATTR_LOWER_B3 = 16;
        ATTR_LOWER_B4 = 2;
        ATTR_LOWER_B5 = 6;
        // ATTR_LOWER_B6 to ATTR_LOWER_L6 count 0 to 10. ATTR_LOWER_M6 then jumps to 12 and
        // ATTR_LOWER_N6 to 14, so 11 and 13 have no name in this run. ATTR_LOWER_P6 is 0 by
        // itself, and ATTR_LOWER_R6 to ATTR_LOWER_Z6 run from 0 to 8.
        ATTR_LOWER_B6 = 0;
        ATTR_LOWER_B7 = 36;
        ATTR_LOWER_C0 = 7;
        ATTR_LOWER_C1 = 34;
        ATTR_LOWER_C3 = 19;
        // ATTR_LOWER_A5 (5) and ATTR_LOWER_B5 (6) are followed by ATTR_LOWER_C5 at 9, so 7 and 8
        // have no lowercase 5 name. A separate run, ATTR_LOWER_H5 to ATTR_LOWER_Q5, counts 0 to 9.
        ATTR_LOWER_C5 = 9;
        ATTR_LOWER_C6 = 1;
        ATTR_LOWER_C7 = 37;
        ATTR_LOWER_D0 = 8;
        ATTR_LOWER_D1 = 35;
        ATTR_LOWER_D2 = 0;
        ATTR_LOWER_D3 = 20;
        ATTR_LOWER_D4 = 0;
        ATTR_LOWER_D5 = 10;
        ATTR_LOWER_D6 = 2;
        ATTR_LOWER_D7 = 38;
        ATTR_LOWER_E0 = 9;
        ATTR_LOWER_E1 = 36;
        ATTR_LOWER_E3 = 21;
        ATTR_LOWER_E4 = 1;
        ATTR_LOWER_E6 = 3;
        ATTR_LOWER_E7 = 39;
        ATTR_LOWER_F0 = 10;
        ATTR_LOWER_F1 = 37;
        ATTR_LOWER_F4 = 2;
        ATTR_LOWER_F6 = 4;
        ATTR_LOWER_F7 = 40;
        ATTR_LOWER_G0 = 11;
        ATTR_LOWER_G1 = 39;
        // ATTR_LOWER_G3 to ATTR_LOWER_I3 count 0 to 2. ATTR_LOWER_K3 to ATTR_LOWER_R3 restart at 1
        // and end at 9 with 5 skipped: ATTR_LOWER_N3 is 4 and ATTR_LOWER_O3 is 6. ATTR_LOWER_T3 to
        // ATTR_LOWER_Z3 form a further run from 0 to 6. ATTR_LOWER_A3 to ATTR_LOWER_E3 sit higher,
        // at 15, 16, 19, 20 and 21.
        ATTR_LOWER_G3 = 0;
        ATTR_LOWER_G6 = 5;
        ATTR_LOWER_G7 = 41;
        ATTR_LOWER_H0 = 12;
        ATTR_LOWER_H1 = 40;
        ATTR_LOWER_H3 = 1;
        ATTR_LOWER_H5 = 0;
        ATTR_LOWER_H6 = 6;
        ATTR_LOWER_H7 = 42;
        ATTR_LOWER_I0 = 13;
        ATTR_LOWER_I1 = 41;
        ATTR_LOWER_I2 = 0;
        ATTR_LOWER_I3 = 2;
        ATTR_LOWER_I5 = 1;
        ATTR_LOWER_I6 = 7;
        ATTR_LOWER_I7 = 43;
        ATTR_LOWER_J0 = 14;
        ATTR_LOWER_J2 = 1;
        ATTR_LOWER_J5 = 2;
        ATTR_LOWER_J6 = 8;
        ATTR_LOWER_J7 = 44;
        ATTR_LOWER_K0 = 15;
        ATTR_LOWER_K2 = 2;
        ATTR_LOWER_K3 = 1;
        ATTR_LOWER_K5 = 3;
        ATTR_LOWER_K6 = 9;
        ATTR_LOWER_K7 = 45;
        ATTR_LOWER_L0 = 16;
        ATTR_LOWER_L1 = 0;
        ATTR_LOWER_L3 = 2;
        ATTR_LOWER_L5 = 4;
        ATTR_LOWER_L6 = 10;
        ATTR_LOWER_L7 = 46;
        ATTR_LOWER_M0 = 17;
        ATTR_LOWER_M1 = 1;
        ATTR_LOWER_M3 = 3;
        ATTR_LOWER_M5 = 5;
        ATTR_LOWER_M6 = 12;
        ATTR_LOWER_M7 = 47;
        ATTR_LOWER_N = 0;
        ATTR_LOWER_N0 = 18;
        ATTR_LOWER_N1 = 2;
        ATTR_LOWER_N3 = 4;
        ATTR_LOWER_N5 = 6;
        ATTR_LOWER_N6 = 14;
        ATTR_LOWER_N7 = 48;
        ATTR_LOWER_O = 1;
        ATTR_LOWER_O0 = 19;
        ATTR_LOWER_O3 = 6;
        ATTR_LOWER_O5 = 7;
        ATTR_LOWER_O7 = 49;
        ATTR_LOWER_P = 2;
        ATTR_LOWER_P0 = 20;
        ATTR_LOWER_P1 = 0;
        ATTR_LOWER_P3 = 7;
        ATTR_LOWER_P5 = 8;
        ATTR_LOWER_P6 = 0;
        ATTR_LOWER_P7 = 50;
        ATTR_LOWER_Q1 = 1;
        ATTR_LOWER_Q3 = 8;
        ATTR_LOWER_Q5 = 9;
        ATTR_LOWER_Q7 = 51;
        ATTR_LOWER_R3 = 9;
        ATTR_LOWER_R6 = 0;
        ATTR_LOWER_R7 = 52;
        ATTR_LOWER_S1 = 0;
        ATTR_LOWER_S6 = 1;
        ATTR_LOWER_S7 = 53;
        ATTR_LOWER_T1 = 1;
        ATTR_LOWER_T3 = 0;
        ATTR_LOWER_T6 = 2;
        ATTR_LOWER_T7 = 54;
        ATTR_LOWER_U1 = 2;
        ATTR_LOWER_U3 = 1;
        ATTR_LOWER_U6 = 3;
        ATTR_LOWER_U7 = 55;
        ATTR_LOWER_V0 = 0;
        ATTR_LOWER_V3 = 2;
        ATTR_LOWER_V6 = 4;
        ATTR_LOWER_V7 = 56;
        ATTR_LOWER_W0 = 1;
        ATTR_LOWER_W3 = 3;
        ATTR_LOWER_W6 = 5;
        // ATTR_LOWER_V7 is 56 and ATTR_LOWER_W7 is 59, so the run from 9 to 66 has no name for 57
        // or 58. No index field anywhere in the class holds either of those values.
        ATTR_LOWER_W7 = 59;
        ATTR_LOWER_X = 0;
        ATTR_LOWER_X0 = 3;
        ATTR_LOWER_X3 = 4;
        ATTR_LOWER_X6 = 6;
        ATTR_LOWER_X7 = 60;
        ATTR_LOWER_Y = 1;
        ATTR_LOWER_Y0 = 4;
        ATTR_LOWER_Y3 = 5;
        ATTR_LOWER_Y6 = 7;
        ATTR_LOWER_Y7 = 61;
        ATTR_LOWER_Z = 2;
        ATTR_LOWER_Z0 = 5;
        ATTR_LOWER_Z3 = 6;
        ATTR_LOWER_Z6 = 8;
        ATTR_LOWER_Z7 = 62;
        // Each array here lists its values in strictly ascending order. Where an array holds both,
        // values from 16842752 to 16844359 come before values from 2130903043 to 2130904329.
        // ATTRS_A has 29 entries, so its valid positions are 0 to 28. If an index field is a
        // position in one of these arrays, inserting or removing an entry shifts every later
        // position by one. Every affected index then has to change with it, or it points at a
        // neighbouring entry.
        ATTRS_A = new int[]{2130903112, 2130903119, 2130903120, 2130903332, 2130903333, 2130903334, 2130903335, 2130903336, 2130903337, 2130903376, 2130903397, 2130903398, 2130903429, 2130903545, 2130903552, 2130903558, 2130903559, 2130903563, 2130903583, 2130903608, 2130903736, 2130903886, 2130903977, 2130903985, 2130903986, 2130904102, 2130904106, 2130904236, 2130904250};
        // A one-element array accepts only position 0. Its value is also the first entry of
        // ATTRS_E1, ATTRS_U4 and ATTRS_LOWER_Y2, so it sits at position 0 in those arrays too.
        ATTRS_B = new int[]{16842931};
        ATTRS_C = new int[]{16843071};
        // This is a zero-length array, as ATTRS_LOWER_Q is below. A loop over it runs no
        // iterations, and reading any position, even 0, throws ArrayIndexOutOfBoundsException, so
        // no index field can be used with it.
        ATTRS_D = new int[0];
        ATTRS_E = new int[]{2130903112, 2130903119, 2130903268, 2130903545, 2130904106, 2130904250};
        ATTRS_F = new int[]{2130903455, 2130903590};
        ATTRS_G = new int[]{16842994, 2130903175, 2130903178, 2130903724, 2130903725, 2130903881, 2130904048, 2130904054};
        ATTRS_H = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_I = new int[]{16842960, 16843161};
        ATTRS_J = new int[]{16843161, 16843849, 16843850, 16843851};
        ATTRS_K = new int[]{16842964, 16843919, 16844096, 2130903429, 2130903456, 2130903714, 2130903715, 2130904092};
        ATTRS_L = new int[]{2130904083, 2130904084, 2130904088, 2130904089};
        ATTRS_M = new int[]{2130903710, 2130903711, 2130903712};
        ATTRS_LOWER_Q = new int[0];
        ATTRS_LOWER_R = new int[]{16843033, 2130904072, 2130904234, 2130904235};
        ATTRS_LOWER_S = new int[]{16843074, 2130904230, 2130904231, 2130904232};
        ATTRS_LOWER_T = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        ATTRS_LOWER_U = new int[]{16842804, 2130903101, 2130903102, 2130903103, 2130903104, 2130903105, 2130903410, 2130903411, 2130903412, 2130903413, 2130903415, 2130903416, 2130903417, 2130903418, 2130903433, 2130903487, 2130903523, 2130903532, 2130903634, 2130903717, 2130904149, 2130904204};
        // The upper-band values here come in runs of consecutive numbers broken by gaps. In the
        // first run a value v sits at position v − 2130903043 + 2, so 2130903050 is at 9.
        // 2130903056 is absent, which puts 2130903057 at 15 rather than the 16 that formula gives.
        // Positions past any gap have to be counted, not computed.
        ATTRS_LOWER_V = new int[]{16842839, 16842926, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 2130903079, 2130903080, 2130903081, 2130903082, 2130903083, 2130903100, 2130903148, 2130903167, 2130903168, 2130903169, 2130903170, 2130903171, 2130903180, 2130903181, 2130903214, 2130903225, 2130903281, 2130903282, 2130903283, 2130903285, 2130903286, 2130903287, 2130903288, 2130903306, 2130903308, 2130903319, 2130903347, 2130903394, 2130903395, 2130903396, 2130903400, 2130903405, 2130903422, 2130903423, 2130903426, 2130903427, 2130903428, 2130903558, 2130903576, 2130903720, 2130903721, 2130903722, 2130903723, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903912, 2130903913, 2130903914, 2130903976, 2130903978, 2130903993, 2130903995, 2130903996, 2130903997, 2130904022, 2130904023, 2130904024, 2130904025, 2130904064, 2130904065, 2130904114, 2130904172, 2130904174, 2130904175, 2130904176, 2130904178, 2130904179, 2130904180, 2130904181, 2130904192, 2130904193, 2130904253, 2130904254, 2130904256, 2130904257, 2130904303, 2130904317, 2130904318, 2130904319, 2130904320, 2130904321, 2130904322, 2130904323, 2130904324, 2130904325, 2130904326};
        ATTRS_LOWER_W = new int[]{2130903113, 2130903123, 2130903124, 2130903126, 2130903127, 2130903128, 2130903560, 2130903561, 2130903812, 2130903893, 2130904301, 2130904302};
        ATTRS_UPPER_J = new int[]{16843065, 2130903550, 2130903584, 2130903825, 2130904041, 2130904043, 2130904265, 2130904268, 2130904273};
        ATTRS_UPPER_S = new int[]{2130903121, 2130903429, 2130903473, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903553, 2130903820, 2130903885, 2130903905, 2130903907, 2130903908, 2130904007};
        ATTRS_UPPER_T = new int[]{16843072, 2130903602};
        ATTRS_UPPER_U = new int[]{16843039, 16843040, 16843840, 2130903121, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139, 2130903141, 2130903142, 2130903143, 2130903538, 2130903761, 2130903762, 2130903763, 2130903905, 2130903907, 2130903908, 2130903911, 2130904029, 2130904037};
        ATTRS_LOWER_Q0 = new int[]{2130903084};
        ATTRS_LOWER_R0 = new int[]{2130903992, 2130904040};
        ATTRS_LOWER_S0 = new int[]{16843071, 16843072, 2130903191, 2130903192, 2130903193, 2130903195, 2130903196, 2130903197, 2130903338, 2130903339, 2130903341, 2130903342, 2130903344};
        ATTRS_LOWER_T0 = new int[]{16843016, 2130903211, 2130903212, 2130903213};
        ATTRS_LOWER_U0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903217, 2130903218, 2130903222, 2130903223, 2130903226, 2130903227, 2130903228, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903235, 2130903236, 2130903241, 2130903242, 2130903243, 2130903245, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266, 2130903267, 2130903443, 2130903551, 2130903564, 2130903568, 2130904009, 2130904029, 2130904037, 2130904045, 2130904194, 2130904209};
        ATTRS_LOWER_J1 = new int[]{2130903216, 2130903237, 2130903238, 2130903239, 2130904026, 2130904055, 2130904056};
        ATTRS_LOWER_K1 = new int[]{2130903585, 2130903587, 2130903588};
        ATTRS_LOWER_O1 = new int[]{2130903257, 2130903260};
        ATTRS_LOWER_R1 = new int[]{2130903258, 2130903795, 2130904027};
        ATTRS_LOWER_V1 = new int[]{2130903272, 2130903273, 2130903274, 2130903345, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464, 2130903465, 2130903472, 2130903534, 2130903815, 2130904017, 2130904019, 2130904093, 2130904236, 2130904238, 2130904239, 2130904246, 2130904249, 2130904252};
        ATTRS_LOWER_W1 = new int[]{2130903648, 2130903649};
        ATTRS_LOWER_X1 = new int[]{16843173, 16843551, 16844359, 2130903085, 2130903630};
        ATTRS_LOWER_Y1 = new int[]{16843015, 2130903172, 2130903182, 2130903183};
        // ATTRS_LOWER_Z1, ATTRS_A1 and ATTRS_C1 share long stretches, such as the values from
        // 2130903650 upward in steps of one. Each also has entries the others lack: ATTRS_C1 skips
        // 2130903668 and 2130903691, which ATTRS_LOWER_Z1 holds. The same value therefore sits at
        // different positions in each, and positions worked out for one of these arrays do not
        // carry over to another.
        ATTRS_LOWER_Z1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903089, 2130903090, 2130903130, 2130903131, 2130903132, 2130903210, 2130903327, 2130903328, 2130903409, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903541, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903708, 2130903713, 2130903875, 2130903876, 2130903920, 2130903965, 2130903970, 2130903987, 2130903988, 2130903989, 2130904276, 2130904278, 2130904280, 2130904308};
        ATTRS_A1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903130, 2130903131, 2130903132, 2130903210, 2130903250, 2130903251, 2130903252, 2130903253, 2130903254, 2130903324, 2130903327, 2130903328, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903541, 2130903642, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903708, 2130903709, 2130903713};
        ATTRS_B1 = new int[]{2130903330, 2130903969};
        ATTRS_C1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903089, 2130903090, 2130903130, 2130903131, 2130903132, 2130903210, 2130903323, 2130903327, 2130903328, 2130903392, 2130903409, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903541, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903692, 2130903693, 2130903694, 2130903695, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903708, 2130903713, 2130903875, 2130903876, 2130903920, 2130903965, 2130903970, 2130903989, 2130904278, 2130904280};
        ATTRS_D1 = new int[]{2130903629, 2130904091};
        ATTRS_E1 = new int[]{16842931, 2130903645, 2130903646, 2130903647, 2130903696, 2130903706, 2130903707};
        ATTRS_F1 = new int[]{2130903098, 2130903370, 2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130903377, 2130903378, 2130903379, 2130903822};
        ATTRS_G1 = new int[]{2130903096, 2130903097, 2130903129, 2130903280, 2130903414, 2130903537, 2130904063, 2130904215};
        // 2130903429, the single entry here at position 0, also appears in ATTRS_A, ATTRS_K,
        // ATTRS_UPPER_S, ATTRS_I1, ATTRS_M1, ATTRS_K2, ATTRS_S4, ATTRS_U4 and ATTRS_LOWER_G5. It
        // is at position 1 in ATTRS_I1 and ATTRS_UPPER_S and at position 3 in ATTRS_K, so a
        // value's position depends on the array that holds it.
        ATTRS_H1 = new int[]{2130903429};
        ATTRS_I1 = new int[]{2130903271, 2130903429, 2130903466, 2130903551, 2130904045, 2130904049};
        ATTRS_J1 = new int[]{2130903133, 2130903134};
        ATTRS_M1 = new int[]{16842766, 2130903121, 2130903122, 2130903147, 2130903429, 2130903443, 2130903480, 2130903481, 2130903551, 2130903562, 2130903814, 2130903983, 2130904009, 2130904029, 2130904037, 2130904045, 2130904297};
        ATTRS_LOWER_C2 = new int[]{2130903133};
        ATTRS_LOWER_E2 = new int[]{2130903619, 2130903718};
        ATTRS_LOWER_F2 = new int[]{2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530};
        ATTRS_LOWER_G2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903522, 2130903531, 2130903532, 2130903533, 2130904285};
        ATTRS_LOWER_H2 = new int[]{16843017, 16843264, 2130903535};
        // ATTRS_LOWER_M2 is ATTRS_LOWER_L2 without its middle value 16842960. So 16842961 is at
        // position 2 in ATTRS_LOWER_L2 but at position 1 in ATTRS_LOWER_M2.
        ATTRS_LOWER_L2 = new int[]{16842755, 16842960, 16842961};
        ATTRS_LOWER_M2 = new int[]{16842755, 16842961};
        ATTRS_LOWER_N2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        ATTRS_LOWER_O2 = new int[]{16843173, 16844052};
        ATTRS_LOWER_P2 = new int[]{2130903087, 2130903144, 2130903166, 2130903346, 2130903366, 2130903577, 2130903578, 2130903579, 2130903580, 2130903903, 2130904011, 2130904012, 2130904013, 2130904310};
        ATTRS_LOWER_Q2 = new int[]{2130903761, 2130903762, 2130903763, 2130903905, 2130903907, 2130903908, 2130903911};
        // ATTRS_LOWER_R2, ATTRS_LOWER_S2 and ATTRS_LOWER_U2 begin alike but part early. After
        // 16843551 this array has 16843552 and 16843553, while the other two go straight to
        // 16843554. ATTRS_LOWER_S2 and ATTRS_LOWER_U2 have 21 entries each, and from there they
        // differ only in their last few values.
        ATTRS_LOWER_R2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903369, 2130903536, 2130903875, 2130903877, 2130904276, 2130904278, 2130904280};
        ATTRS_LOWER_S2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903369, 2130903536, 2130903875, 2130903877, 2130904278, 2130904280, 2130904312, 2130904313, 2130904314, 2130904315, 2130904316};
        ATTRS_LOWER_T2 = new int[]{2130903369, 2130903409, 2130903536, 2130903627, 2130903877, 2130903920, 2130903922, 2130903923, 2130903924, 2130903925, 2130904057, 2130904278};
        ATTRS_LOWER_U2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903369, 2130903536, 2130903875, 2130903877, 2130904278, 2130904280, 2130904311, 2130904312, 2130904313, 2130904314, 2130904315};
        ATTRS_LOWER_V2 = new int[]{2130903536, 2130903877, 2130903878, 2130903879, 2130903895, 2130903897, 2130903898, 2130904282, 2130904283, 2130904284, 2130904305, 2130904306, 2130904307};
        ATTRS_LOWER_W2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903130, 2130903131, 2130903132, 2130903210, 2130903327, 2130903328, 2130903541, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903708, 2130903713, 2130903813, 2130903817, 2130903824, 2130903828};
        ATTRS_LOWER_X2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903398, 2130903403, 2130903818, 2130904044};
        ATTRS_LOWER_Y2 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTRS_LOWER_Z2 = new int[]{2130903582, 2130903586};
        ATTRS_A2 = new int[]{16843436, 16843437};
        ATTRS_B2 = new int[]{2130903114, 2130903115, 2130903116, 2130903117};
        ATTRS_C2 = new int[]{2130903766, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771};
        ATTRS_D2 = new int[]{16843296, 16843916, 2130904050, 2130904051, 2130904052, 2130904053};
        ATTRS_K2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903121, 2130903122, 2130903354, 2130903429, 2130903563, 2130903565, 2130903566, 2130903567, 2130903569, 2130903570, 2130904009, 2130904029, 2130904037, 2130904094, 2130904095, 2130904251};
        ATTRS_LOWER_F3 = new int[]{2130903215, 2130904026, 2130904056};
        ATTRS_LOWER_J3 = new int[]{16843277, 2130903382, 2130903383, 2130903384, 2130903385, 2130903891, 2130903994, 2130904327, 2130904328, 2130904329};
        ATTRS_LOWER_S3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903600, 2130903612, 2130903613, 2130903620, 2130903621, 2130903625};
        ATTRS_D3 = new int[]{16843237, 2130903194, 2130903217, 2130903219, 2130903220, 2130903221, 2130903222, 2130904009, 2130904029, 2130904037, 2130904085, 2130904094, 2130904095};
        ATTRS_E3 = new int[]{16843015, 2130903172, 2130903174, 2130903176, 2130903177, 2130903182, 2130903209, 2130903224, 2130903445, 2130903451, 2130904298};
        ATTRS_P3 = new int[]{2130904086, 2130904087};
        ATTRS_Q3 = new int[]{2130903399, 2130903401, 2130903402, 2130903404, 2130903635};
        // Both values of ATTRS_R3 also appear in ATTRS_E3, at positions 5 and 10 there against 0
        // and 1 here.
        ATTRS_R3 = new int[]{2130903182, 2130904298};
        ATTRS_U3 = new int[]{2130904029, 2130904037};
        ATTRS_X3 = new int[]{2130904218, 2130904219, 2130904220, 2130904269, 2130904270, 2130904271};
        // ATTRS_Y3 and ATTRS_C4 differ only in their first value, 16843958 here and 16842804
        // there, and they match at positions 1 and 2.
        ATTRS_Y3 = new int[]{16843958, 16844159, 2130903717};
        ATTRS_C4 = new int[]{16842804, 16844159, 2130903717};
        ATTRS_G4 = new int[]{2130903259, 2130903628};
        ATTRS_H4 = new int[]{2130903737, 2130903739, 2130903885, 2130904103, 2130904237};
        ATTRS_I4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_J4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903056, 2130903076, 2130903078, 2130903086, 2130903331, 2130903569, 2130903570, 2130903894, 2130904042, 2130904259};
        ATTRS_K4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903982, 2130904096};
        ATTRS_L4 = new int[]{2130903829, 2130903830, 2130903831, 2130903832, 2130903833, 2130903834};
        ATTRS_M4 = new int[]{2130903089, 2130903090, 2130903409, 2130903874, 2130903876, 2130903920, 2130903987, 2130903988, 2130903989, 2130904278};
        ATTRS_N4 = new int[]{2130903896, 2130903899};
        ATTRS_O4 = new int[]{2130903093, 2130903368, 2130903642, 2130903835, 2130903875, 2130904046};
        ATTRS_P4 = new int[]{2130903386, 2130903643};
        ATTRS_Q4 = new int[]{2130904146, 2130904147, 2130904148};
        ATTRS_R4 = new int[]{16843093, 16843097, 16843173, 2130903760, 2130904029};
        ATTRS_S4 = new int[]{2130903121, 2130903429, 2130903598, 2130903599, 2130903604, 2130903605, 2130903609, 2130903610, 2130903611, 2130903623, 2130903624, 2130903625, 2130903633, 2130903819};
        ATTRS_T4 = new int[]{2130903544, 2130903607, 2130903821, 2130903905, 2130903911};
        // ATTRS_U4 has 35 entries, at positions 0 to 34. Its tail, 2130904097 to 2130904100, fills
        // positions 30 to 33, and 2130904260 is last at 34.
        ATTRS_U4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903150, 2130903401, 2130903402, 2130903420, 2130903429, 2130903544, 2130903599, 2130903601, 2130903603, 2130903604, 2130903605, 2130903606, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903622, 2130903625, 2130903626, 2130903819, 2130904029, 2130904037, 2130904097, 2130904098, 2130904099, 2130904100, 2130904260};
        ATTRS_V4 = new int[]{2130903256, 2130904144};
        ATTRS_W4 = new int[]{2130903099, 2130903406, 2130903407, 2130903408, 2130903716, 2130903809, 2130903816, 2130903880, 2130903889, 2130903901, 2130904010, 2130904067, 2130904068, 2130904069, 2130904070, 2130904071, 2130904261, 2130904262, 2130904263};
        ATTRS_X4 = new int[]{16843126, 16843465, 2130903902};
        ATTRS_Y4 = new int[]{2130904082};
        ATTRS_Z4 = new int[]{16842972, 16843551, 2130903684, 2130903875, 2130904308};
        ATTRS_A4 = new int[]{2130903795};
        ATTRS_C4_UPPER = new int[]{2130903826, 2130904300};
        ATTRS_D4 = new int[]{2130903904, 2130903910};
        ATTRS_E4 = new int[]{16842948, 16842987, 16842993, 2130903482, 2130903483, 2130903484, 2130903485, 2130903486, 2130903644, 2130904008, 2130904062, 2130904073};
        ATTRS_F4 = new int[]{2130903592};
        ATTRS_G4_UPPER = new int[]{2130903140};
        ATTRS_I4_UPPER = new int[]{16842970, 16843039, 16843296, 16843364, 2130903261, 2130903322, 2130903388, 2130903539, 2130903571, 2130903641, 2130903990, 2130903991, 2130904020, 2130904021, 2130904101, 2130904110, 2130904309};
        ATTRS_J4_UPPER = new int[]{2130903349, 2130903350, 2130903351, 2130903352, 2130903353, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359};
        ATTRS_U4_UPPER = new int[]{2130903338, 2130903339, 2130903340, 2130903341, 2130903342, 2130903343, 2130903344, 2130904029, 2130904037, 2130904094, 2130904095};
        ATTRS_LOWER_E5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903542, 2130903543, 2130903631, 2130903632, 2130904216, 2130904217, 2130904221, 2130904222, 2130904223, 2130904227, 2130904228, 2130904229, 2130904233, 2130904265, 2130904266, 2130904267, 2130904272};
        ATTRS_LOWER_F5 = new int[]{2130904059, 2130904060, 2130904061};
        ATTRS_LOWER_G5 = new int[]{16843039, 2130903077, 2130903091, 2130903118, 2130903121, 2130903122, 2130903429, 2130903810, 2130904029, 2130904037};
        ATTRS_LOWER_R5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903977};
        ATTRS_LOWER_S5 = new int[]{16842960, 2130903329};
        // This array holds the same six values in the same order as ATTRS_H, but it is a separate
        // array object. ATTRS_H == ATTRS_LOWER_T5 is false while Arrays.equals on the two is true,
        // and a change to one leaves the other as it was.
        ATTRS_LOWER_T5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_LOWER_U5 = new int[]{16843161};
        ATTRS_LOWER_V5 = new int[]{2130903389};
        ATTRS_LOWER_W5 = new int[]{16843044, 16843045, 16843074, 2130904047, 2130904066, 2130904112, 2130904113, 2130904115, 2130904224, 2130904225, 2130904226, 2130904264, 2130904274, 2130904275};
        ATTRS_LOWER_X5 = new int[]{2130904298};
        ATTRS_LOWER_Y5 = new int[]{16842754, 16842994, 16843087};
        // The values are mostly consecutive from 2130904116, so before the first gap a value v
        // sits at v − 2130904116; for example, 2130904130 is at 14. 2130904138 and 2130904140 are
        // missing, which puts 2130904139 at 22 and the last value, 2130904143, at 25.
        ATTRS_LOWER_Z5 = new int[]{2130904116, 2130904117, 2130904118, 2130904119, 2130904120, 2130904121, 2130904122, 2130904123, 2130904124, 2130904125, 2130904126, 2130904127, 2130904128, 2130904129, 2130904130, 2130904131, 2130904132, 2130904133, 2130904134, 2130904135, 2130904136, 2130904137, 2130904139, 2130904141, 2130904142, 2130904143};
        ATTRS_LOWER_A6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903523, 2130903532, 2130904149, 2130904204};
        ATTRS_LOWER_O6 = new int[]{2130904199};
        // This array has 67 entries, at positions 0 to 66, which matches the largest index value
        // in the class, ATTR_D7 = 66. Seven values from the lower band come first, followed by 60
        // from the upper band.
        ATTRS_LOWER_Q6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903435, 2130903436, 2130903437, 2130903438, 2130903439, 2130903440, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903452, 2130903453, 2130903457, 2130903546, 2130903547, 2130903548, 2130903549, 2130903554, 2130903555, 2130903556, 2130903557, 2130903915, 2130903916, 2130903917, 2130903918, 2130903919, 2130903966, 2130903967, 2130903968, 2130903979, 2130903980, 2130903981, 2130904029, 2130904037, 2130904077, 2130904078, 2130904079, 2130904080, 2130904081, 2130904107, 2130904108, 2130904109};
        ATTRS_E7 = new int[]{16842804, 2130903441, 2130903442};
        ATTRS_I7 = new int[]{16842927, 16843072, 2130903173, 2130903269, 2130903270, 2130903332, 2130903333, 2130903334, 2130903335, 2130903336, 2130903337, 2130903736, 2130903738, 2130903811, 2130903819, 2130903883, 2130903884, 2130903977, 2130904102, 2130904104, 2130904105, 2130904236, 2130904240, 2130904241, 2130904242, 2130904243, 2130904244, 2130904245, 2130904247, 2130904248};
        ATTRS_J7 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903121};
        ATTRS_K7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904276};
        ATTRS_L7 = new int[]{16842960, 2130903106, 2130903325, 2130903326, 2130903424, 2130903643, 2130903872, 2130903920, 2130904074, 2130904277, 2130904279};
        ATTRS_M7 = new int[]{2130903329, 2130904003, 2130904004, 2130904005, 2130904006};
        ATTRS_N7 = new int[]{16842752, 16842970, 2130903906, 2130903909, 2130904214};
        ATTRS_O7 = new int[]{16842964, 2130903121, 2130903122};
        ATTRS_P7 = new int[]{16842948};
        // This is the last assignment in the block; once it finishes, all 319 index fields and 140
        // array fields are set and class initialization is complete. If an exception escaped the
        // block, the first access would throw ExceptionInInitializerError and every later access
        // would throw NoClassDefFoundError.
        ATTRS_Q7 = new int[]{16842960, 16842994, 16842995};
    }

}
