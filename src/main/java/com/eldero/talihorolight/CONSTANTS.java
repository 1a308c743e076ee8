/*
 * Gathers fixed lookup tables for planets, signs, divisional charts, strength minimums and a star
 * grid, plus drawing sizes read from Android dimension resources. Every member is a
 * package-private instance field, not static, so code must build an instance with a Context before
 * reading even the fixed tables. Planet-indexed tables use SUN=0 to KETU=8, and sign-indexed ones
 * use MESHA=0 to MEENA=11. SBC_STAR flattens a 9×9 grid read at row*9+col; values 1 to 28 each
 * appear once around the border, running clockwise from 1 at index 6, and every corner and
 * interior cell is 0.
 */
package com.eldero.talihorolight;

import android.content.Context;
import android.graphics.Color;

public class CONSTANTS {
    final String PREFS_NAME="astrology.guruvashishta.com.lakshmiganapati.DivyaChakshu";
    final String PREF_PREFIX_KEY="Preferences";
    /* Combustion orbs in degrees, Sun to Saturn, for direct and retrograde motion */
    final int[] COMBUST_DIRECT={0,12,17,14,11,8,16},COMBUST_RETRO={0,0,8,12,11,8,16};

    /* Lord of each sign, Mesha to Meena */
    final int[] LORDS={2,5,3,1,0,3,5,2,4,6,6,4};//Sun=0, Moon=1, Mars=2, Merc=3, Jup=4, Ven=5, Sat=6

    /* Debilitation, exaltation and moolatrikona signs per planet */
    final int[] DEB_SIGN={6,7,3,11,9,5,0,7,1};
    /**
     * Each debilitation sign is six signs from the exaltation sign: DEB_SIGN[i] ==
     * (EXH_SIGN[i]+6)%12 for all nine planets. For example, SUN is exalted in MESHA (0) and
     * debilitated in TULA (6).
     */
    final int[] EXH_SIGN={0,1,9,5,3,11,6,1,7};
    /**
     * Has only seven entries, SUN to SATURN, so indexing it with RAHU or KETU throws
     * ArrayIndexOutOfBoundsException; the COMBUST arrays also have seven entries, and LORDS values
     * only range over 0 to 6.
     */
    final int[] MT_SIGN={4,1,0,5,8,6,10};

    // Constants
    final int TEXT_START = 0,TEXT_CENTER = 1,TEXT_END = 2;

    /**
     * Colors are parsed once per instance; STANDARD_TEXT_ALIGN copies TEXT_START (0), which is
     * already set because field initializers run in textual order.
     */
    final int STANDARD_TEXT_COLOR = Color.parseColor("#000044"),STANDARD_STROKE_COLOR = Color.BLACK,STANDARD_TEXT_COLOR_REVERSE = Color.WHITE,
              STANDARD_HEADER_COLOR=Color.parseColor("#FFA500"),STANDARD_TEXT_ALIGN=TEXT_START,RED=Color.RED,GREEN=Color.GREEN,RED_DEEP = Color.parseColor("#660000"),
              GREEN_DEEP=Color.parseColor("#006600");
    /**
     * ASC (9) and MANDI (10) lie past the nine-entry planet tables such as DEB_SIGN and RELATION,
     * which stop at KETU (8); the ten-row Ashtakavarga tables reach ASC but not MANDI.
     */
    final int SUN=0,MOON=1,MARS=2,MERCURY=3,JUPITER=4,VENUS=5,SATURN=6,RAHU=7,KETU=8,ASC=9,MANDI=10;
    final int ABHIJITH = 21;
    final int STANDARD_HIGHLIGHT = Color.parseColor("#cdbe70");
    /**
     * These are plain ints, and each relation table copies their values during initialization, so
     * assigning FRIEND or ENEMY later leaves RELATION and the *_rln arrays unchanged.
     */
    int FRIEND = 1, ENEMY = -1,EQUAL=0;

    // Debug
    final String TAG="Divya Chakshu";

    // DAGDHA - Table
    final int[][] DAGDHA = {
            {6,9},
            {8,11},
            {4,9},
            {1,10},
            {2,5},
            {0,4},
            {3,8},
            {2,5},
            {4,7},
            {4,7},
            {8,11},
            {6,9},
            {1,4},
            {2,5,8,11},
            {-5,-5},

            {6,9},
            {8,11},
            {4,9},
            {1,10},
            {2,5},
            {0,4},
            {3,8},
            {2,5},
            {4,7},
            {4,7},
            {8,11},
            {6,9},
            {1,4},
            {2,5,8,11},
            {-5,-5},
    };

    // Friend Enemy Table
    final int[][] RELATION = {
            {EQUAL,FRIEND,FRIEND,EQUAL,FRIEND,ENEMY,ENEMY,ENEMY,ENEMY},
            {FRIEND,EQUAL,EQUAL,FRIEND,EQUAL,EQUAL,EQUAL,ENEMY,ENEMY},
            {FRIEND,FRIEND,EQUAL,ENEMY,FRIEND,EQUAL,EQUAL,ENEMY,FRIEND},
            {FRIEND,ENEMY,EQUAL,EQUAL,EQUAL,FRIEND,EQUAL,EQUAL,EQUAL},
            {FRIEND,FRIEND,FRIEND,ENEMY,EQUAL,ENEMY,EQUAL,FRIEND,EQUAL},
            {ENEMY,ENEMY,EQUAL,FRIEND,EQUAL,EQUAL,FRIEND,FRIEND,FRIEND},
            {ENEMY,ENEMY,ENEMY,FRIEND,EQUAL,FRIEND,EQUAL,FRIEND,ENEMY},
            {ENEMY,ENEMY,ENEMY,EQUAL,EQUAL,FRIEND,FRIEND,EQUAL,ENEMY},
            {ENEMY,ENEMY,FRIEND,EQUAL,EQUAL,FRIEND,ENEMY,ENEMY,EQUAL},
    };

    // Chara Karakas
    final String[] CHARA_KARAKAS = {"ᵅᵏ","ᵅᵐᵏ","ᵇᵏ","ᵐᵏ","ᵖᵏ","ᵍᵏ","ᵈᵏ"};

    // Mrityu Bhagas
    final int[] MRITYU_BHAGA = {8,25,22,22,21,1,4,23,18,20,20,10};
    /**
     * Like MRITYU_BHAGA, has twelve entries, one per sign index. DAGDHA above has thirty rows of
     * uneven length, with the last fifteen repeating the first fifteen, so readers must use each
     * row's own length.
     */
    final int[] PUSHKARA_BHAGA = {21,14,18,8,19,9,24,11,23,14,19,9};

    // Ashtakavarga
    final String[][] ParasharaAshtakavarga = {
            {"110100111110","001001000110","110100111110","001011001111","000011001010","000001100001","110100111110"," "," ","001101000111"},
            {"001001110110","101001101110","011011000110","101110110110","110100110110","001110101110","001011000010"," "," ","001001000110"},
            {"001011000110","001001000010","110100110110","001011000010","000001000111","000001010011","100100111110"," "," ","101001000110"},
            {"000011001011","010101010110","110100111110","101011001111","000001010011","111110011010","110100111110"," "," ","110101010110"},
            {"111100111110","010010101010","110100110110","110111001110","111100110110","010011001110","001011000001"," "," ","110111101110"},
            {"000000010011","111110011011","001101001011","001011001010","000010011110","111110011110","001110011110"," "," ","111110011010"},
            {"110100110110","001001000010","001011000111","000001011111","000011000011","000001000011","001011000010"," "," ","101101000110"},
            {"111010110100","101010111100","011010000001","010100110001","101101010000","000001100011","001010100111"," "," ","001110001001"},
            {" "," "," "," "," "," "," "," "," "," "},
            {"001101000111","001001000111","101001000110","110101010110","110111101110","111110011000","101101000110"," "," ","001001000110"}
    };
    /**
     * Has the same 10×10 shape as ParasharaAshtakavarga: each non-blank cell is a twelve-character
     * string of '0' and '1', while row 8 and columns 7 and 8 hold a single space, so charAt past 0
     * on those cells throws. It differs only in row 1, columns 1, 2 and 4, and in row 5, column 2.
     */
    final String[][] VarahamihiraAshtakavarga = {
            {"110100111110","001001000110","110100111110","001011001111","000011001010","000001100001","110100111110"," "," ","001101000111"},
            {"001001110110","101001100110","011011001110","101110110110","100100110111","001110101110","001011000010"," "," ","001001000110"},
            {"001011000110","001001000010","110100110110","001011000010","000001000111","000001010011","100100111110"," "," ","101001000110"},
            {"000011001011","010101010110","110100111110","101011001111","000001010011","111110011010","110100111110"," "," ","110101010110"},
            {"111100111110","010010101010","110100110110","110111001110","111100110110","010011001110","001011000001"," "," ","110111101110"},
            {"000000010011","111110011011","001011001011","001011001010","000010011110","111110011110","001110011110"," "," ","111110011010"},
            {"110100110110","001001000010","001011000111","000001011111","000011000011","000001000011","001011000010"," "," ","101101000110"},
            {"111010110100","101010111100","011010000001","010100110001","101101010000","000001100011","001010100111"," "," ","001110001001"},
            {" "," "," "," "," "," "," "," "," "," "},
            {"001101000111","001001000111","101001000110","110101010110","110111101110","111110011000","101101000110"," "," ","001001000110"}
    };

    // Relation of each planet to the others
    final int[] su_rln = {EQUAL,FRIEND,FRIEND,EQUAL,FRIEND,ENEMY,ENEMY,ENEMY,ENEMY};
    /**
     * Each *_rln array repeats the matching RELATION row, from su_rln as row 0 to ke_rln as row 8.
     * The relation is not symmetric: me_rln[MOON] is ENEMY while mo_rln[MERCURY] is FRIEND, so
     * argument order matters.
     */
    final int[] mo_rln = {FRIEND,EQUAL,EQUAL,FRIEND,EQUAL,EQUAL,EQUAL,ENEMY,ENEMY};
    final int[] ma_rln = {FRIEND,FRIEND,EQUAL,ENEMY,FRIEND,EQUAL,EQUAL,ENEMY,FRIEND};
    final int[] me_rln = {FRIEND,ENEMY,EQUAL,EQUAL,EQUAL,FRIEND,EQUAL,EQUAL,EQUAL};
    final int[] ju_rln = {FRIEND,FRIEND,FRIEND,ENEMY,EQUAL,ENEMY,EQUAL,FRIEND,EQUAL};
    final int[] ve_rln = {ENEMY,ENEMY,EQUAL,FRIEND,EQUAL,EQUAL,FRIEND,FRIEND,FRIEND};
    final int[] sa_rln = {ENEMY,ENEMY,ENEMY,FRIEND,EQUAL,FRIEND,EQUAL,FRIEND,ENEMY};
    final int[] ra_rln = {ENEMY,ENEMY,ENEMY,EQUAL,EQUAL,FRIEND,FRIEND,EQUAL,ENEMY};
    final int[] ke_rln = {ENEMY,ENEMY,FRIEND,EQUAL,EQUAL,FRIEND,ENEMY,ENEMY,EQUAL};

    /**
     * Holds every planet index 0 to 8 exactly once, starting with KETU. VIMSHOTTARI_DASHA_DURATION
     * is indexed by planet, and its nine values total 120.
     */
    final int[] STAR_LORDS = {8,5,0,1,2,7,4,6,3};

    /**
     * Array sizes elsewhere assume these counts; TOTAL_DIVISIONS equals the 23 division indices
     * RASHI to NAVADWADASHAMSHA, 0 to 22.
     */
    final int TOTAL_AVASTHAS = 5;
    final int TOTAL_DIVISIONS = 23;

    // Divisional Variables
    final int   RASHI = 0,HORA=1,DREKKANA=2,CHATURTHAMSHA=3,SAPTAMSHA=4,NAVAMSHA=5,DASHAMSHA=6,DWADASHAMSHA=7,SHODASHAMSHA=8,VIMSHAMSHA=9,CHATURVIMSHAMSHA=10,
                NAKSHATRAMSHA=11,TRIMSHAMSHA=12,KHAVEDAMSHA=13,AKSHAVEDAMSHA=14,SHASHTIAMSHA=15,PANCHAMAMSHA=16,SHASHTHAMSHA=17,ASHTAMSHA=18,EKADASHAMSHA=19,NAVANAVAMSHA=20,
                NAVAVIMSHAMSHA=21,NAVADWADASHAMSHA=22;
    final int   MESHA=0,VRUSHABHA=1,MITHUNA=2,KATAKA=3,SIMHA=4,KANYA=5,TULA=6,VRISCHIKA=7,DHANU=8,MAKARA=9,KUMBHA=10,MEENA=11;

    // Dasha
    final int[] VIMSHOTTARI_DASHA_DURATION = {6,10,7,17,16,20,19,18,7};

    // Minimum Shadbala
    final double[] MIN_SHADBALA = {6.5,6.0,5.0,7.0,6.5,5.5,5.0};
    /**
     * Like MIN_SHADBALA, WEAK_DIG and the MIN_* arrays hold seven entries, SUN to SATURN; WEAK_DIG
     * takes only the values 0, 3, 6 and 9.
     */
    final int[] WEAK_DIG = {3,9,3,6,6,9,0},
                MIN_STHANABALA = {165,133,96,165,165,133,96},
                MIN_KAALABALA = {142,140,97,142,142,140,97},
                MIN_DIGBALA = {35,50,30,35,35,50,30},
                MIN_CHESTABALA = {50,30,40,50,50,30,40};
    /**
     * Each value is 60·k/7 cut, not rounded, to two decimals, with k = 7, 6, 2, 3, 4, 5, 1 from
     * SUN to SATURN; for example, 60·4/7 = 34.2857 is stored as 34.28.
     */
    final double[] NAISARGIKA_BALA = {60.0,51.42,17.14,25.71,34.28,42.85,8.57};
    // 9 x 9 grid, row by row
    final int[] SBC_STAR = {
          0,24,25,26,27,28,1,2,0,
          23,0,0,0,0,0,0,0,3,
          22,0,0,0,0,0,0,0,4,
          21,0,0,0,0,0,0,0,5,
          20,0,0,0,0,0,0,0,6,
          19,0,0,0,0,0,0,0,7,
          18,0,0,0,0,0,0,0,8,
          17,0,0,0,0,0,0,0,9,
          0,16,15,14,13,12,11,10,0
          };

    /**
     * Set only by the constructor from dimension resources, so their pixel values depend on the
     * device's display metrics.
     */
    int   STANDARD_STROKE_SIZE,STANDARD_TEXT_SIZE,STANDARD_TEXT_SIZE_TABLE,
            MINIMUM_BAR_HEIGHT,STANDARD_ROW_HEIGHT,STANDARD_COL_WIDTH,
            STANDARD_LEFT_MARGIN,STANDARD_TOP_MARGIN,STANDARD_RIGHT_MARGIN,STANDARD_BOTTOM_MARGIN,
            STANDARD_TITLE_TEXT_SIZE,STANDARD_SUBTITLE_TEXT_SIZE,STANDARD_HEIGHT_INCREASE;
    int   PADDING;

    // Creating Constants
    public CONSTANTS(Context context) {
        // getDimension returns a float in pixels already scaled for the display; the int cast
        // truncates toward zero, so 2.75 px becomes 2.
        PADDING = (int) context.getResources().getDimension(R.dimen.sp1);

        STANDARD_STROKE_SIZE = (int) context.getResources().getDimension(R.dimen.dp2);

        // Text Size
        STANDARD_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.sp10);
        STANDARD_TEXT_SIZE_TABLE = (int) context.getResources().getDimension(R.dimen.sp12);

        // Bar Height
        MINIMUM_BAR_HEIGHT = (int) context.getResources().getDimension(R.dimen.dp5);

        // Table
        STANDARD_ROW_HEIGHT = (int) context.getResources().getDimension(R.dimen.dp30);
        STANDARD_COL_WIDTH = (int) context.getResources().getDimension(R.dimen.dp110);

        // Space
        STANDARD_LEFT_MARGIN = (int) context.getResources().getDimension(R.dimen.dp5);
        // All four margins and MINIMUM_BAR_HEIGHT read R.dimen.dp5, so they resolve to the same
        // pixel count.
        STANDARD_TOP_MARGIN = (int) context.getResources().getDimension(R.dimen.dp5);
        STANDARD_RIGHT_MARGIN = (int) context.getResources().getDimension(R.dimen.dp5);
        STANDARD_BOTTOM_MARGIN = (int) context.getResources().getDimension(R.dimen.dp5);

        // Title
        STANDARD_TITLE_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.dp20);
        STANDARD_SUBTITLE_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.sp16);

        STANDARD_HEIGHT_INCREASE = (int) context.getResources().getDimension(R.dimen.dp10);
    }
}
