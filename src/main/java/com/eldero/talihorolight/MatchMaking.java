package com.eldero.talihorolight;

import android.content.Context;

/**
 * South Indian porutham values for a girl and a boy, worked out from their sidereal Moon
 * longitudes only. In every array index 0 is the girl, 1 the boy and 2, where present, the verdict,
 * which is "0" when the porutham fails and "1" when it agrees.
 */
class MatchMaking {

    Context context;
    Utilities utilities;
    CONSTANTS constants;

    // Gana of each nakshatra from Ashwini: 0 Deva, 1 Manushya, 2 Rakshasa (names in R.array.gana).
    private final int[] GANA = {0, 1, 2, 1, 0, 1, 0, 0, 2, 2, 1, 1, 0, 2, 0, 2, 0, 2, 2, 1, 1, 0, 2, 2, 1, 1, 0};

    // Signs that are vashya to each sign from Mesha.
    private final int[][] VASHYA = {{4, 7}, {3, 6}, {5}, {7, 8}, {6}, {1, 11}, {9}, {3, 5}, {11}, {0, 10}, {0}, {9}};

    // Nakshatra in vedha with each nakshatra from Ashwini. Mrigashira, Chitra and Dhanishta are all
    // in vedha with one another, so their entries name the other two.
    private final int[][] VEDHA = {{17}, {16}, {15}, {14}, {13, 22}, {21}, {20}, {19}, {18}, {26}, {25}, {24}, {23},
            {4, 22}, {3}, {2}, {1}, {0}, {8}, {7}, {6}, {5}, {4, 13}, {12}, {11}, {10}, {9}};

    MatchMaking(Context context) {
        this.context = context;
        utilities = new Utilities(context);
        constants = new CONSTANTS(context);
    }

    /**
     * Both arguments are sidereal Moon longitudes in degrees, 0 up to 360. The boy's star is
     * counted from the girl's star, the girl's own star being 1, so the count runs 1 to 27.
     */
    KOOTA_MATCH getKootaValues(double girlMoon, double boyMoon) {
        KOOTA_MATCH koota = new KOOTA_MATCH();
        String[] stars = context.getResources().getStringArray(R.array.stars);
        String[] signs = context.getResources().getStringArray(R.array.sign);
        String[] planets = context.getResources().getStringArray(R.array.planets);
        String[] ganas = context.getResources().getStringArray(R.array.gana);
        String[] yonis = context.getResources().getStringArray(R.array.yoni);

        int girlStar = utilities.getNakshatra(girlMoon);
        int boyStar = utilities.getNakshatra(boyMoon);
        int girlRashi = (int) (girlMoon / 30);
        int boyRashi = (int) (boyMoon / 30);
        int count = utilities.modulus(boyStar - girlStar, 27) + 1;

        // Dina: the count leaves 2, 4, 6, 8 or 0 when divided by 9.
        koota.dina = new String[3];
        koota.dina[0] = stars[girlStar];
        koota.dina[1] = stars[boyStar];
        koota.dina[2] = (count % 9) % 2 == 0 ? "1" : "0";

        // Gana: the same gana agrees, and so do Deva with Manushya either way round; a Rakshasa
        // with either of the other two fails.
        koota.gana = new String[3];
        koota.gana[0] = ganas[GANA[girlStar]];
        koota.gana[1] = ganas[GANA[boyStar]];
        koota.gana[2] = (GANA[girlStar] == GANA[boyStar] || (GANA[girlStar] != 2 && GANA[boyStar] != 2)) ? "1" : "0";

        // Vashya: each side shows the signs vashya to its own sign, and it agrees when either sign
        // is vashya to the other.
        koota.vashya = new String[3];
        koota.vashya[0] = getVashyaNames(girlRashi, signs);
        koota.vashya[1] = getVashyaNames(boyRashi, signs);
        koota.vashya[2] = (isVashya(girlRashi, boyRashi) || isVashya(boyRashi, girlRashi)) ? "1" : "0";

        // Yoni and rashi lord are only shown; the analysis scores them itself.
        koota.yoni = new String[]{yonis[girlStar], yonis[boyStar]};
        koota.graha = new String[]{planets[constants.LORDS[girlRashi]], planets[constants.LORDS[boyRashi]]};
        koota.rashi = new String[]{signs[girlRashi], signs[boyRashi]};

        koota.vedha = context.getResources().getString(R.string.absent);
        for (int star : VEDHA[girlStar]) {
            if (star == boyStar)
                koota.vedha = context.getResources().getString(R.string.present);
        }

        // Mahendra: the count is 4, 7, 10 and so on up to 25.
        if (count % 3 == 1 && count > 1)
            koota.mahendra = context.getResources().getString(R.string.present);
        else
            koota.mahendra = context.getResources().getString(R.string.absent);

        // Sthri dheerga: a count beyond 13 is good, beyond 7 medium, otherwise not good.
        String[] sthridheerga = context.getResources().getStringArray(R.array.sthridheerga);
        if (count > 13)
            koota.sthri = sthridheerga[2];
        else if (count > 7)
            koota.sthri = sthridheerga[1];
        else
            koota.sthri = sthridheerga[0];

        return koota;
    }

    private boolean isVashya(int rashi, int other) {
        for (int sign : VASHYA[rashi]) {
            if (sign == other)
                return true;
        }
        return false;
    }

    private String getVashyaNames(int rashi, String[] signs) {
        StringBuilder names = new StringBuilder();
        for (int sign : VASHYA[rashi]) {
            if (names.length() > 0)
                names.append(", ");
            names.append(signs[sign]);
        }
        return names.toString();
    }
}
