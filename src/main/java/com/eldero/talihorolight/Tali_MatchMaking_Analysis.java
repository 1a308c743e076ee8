/*
 * Builds the matchmaking result screen for a girl and a boy from their stored birth data. Each
 * person's date, time and place go through longitudesCalculation. The resulting longitude arrays
 * feed the koota lookup from MatchMaking and this class's own checks. Ten checks add up to a score
 * out of 10. The kuja, putra, kalathra, special kalathra, ayur and sarpa results are shown beside
 * it but do not enter it. Dasha tables for both people then give six sub-periods each, coloured by
 * the house tag that getPlanetNames puts into every planet name. The constructor fills both
 * records, and getTaliMMAnalysis recomputes everything on each call.
 */
package com.eldero.talihorolight;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldero.talihorolight.ephsrc.SweDate;

import java.util.Locale;

class Tali_MatchMaking_Analysis {

    /**
     * Used for layout inflation and for the string and array resources that several checks compare
     * against, so those comparisons follow the current language.
     */
    Context context;
    /**
     * The constructor fills the birth fields. The longitudes arrays stay null until
     * getTaliMMAnalysis copies them in, and the dosha checks are fed those arrays.
     */
    Records girl, boy;
    Utilities utilities;
    /**
     * Supplies STAR_LORDS, indexed by nakshatra modulo 9, and LORDS, indexed by sign 0..11. LORDS
     * values are used directly as indexes into longitude and sign arrays.
     */
    CONSTANTS constants;

    /**
     * Each of the ten keys read per person must be present with a convertible value. getAsInteger
     * and getAsDouble return null otherwise, and unboxing that null into the primitive field
     * throws NullPointerException.
     */
    Tali_MatchMaking_Analysis(Context context, ContentValues girl, ContentValues boy) {
        this.context = context;
        constants = new CONSTANTS(context);
        utilities = new Utilities(context);
        this.girl = new Records();
        this.boy = new Records();
        this.girl.day = girl.getAsInteger("day");
        this.girl.month = girl.getAsInteger("month");
        this.girl.year = girl.getAsInteger("year");
        this.girl.hour = girl.getAsInteger("hour");
        this.girl.minute = girl.getAsInteger("minute");
        this.girl.second = girl.getAsInteger("second");
        this.girl.placeLongitude = girl.getAsDouble("placeLongitude");
        this.girl.placeLatitude = girl.getAsDouble("placeLatitude");
        this.girl.placeGMT = girl.getAsDouble("placeGMT");
        this.girl.placeDST = girl.getAsDouble("placeDST");

        this.boy.day = boy.getAsInteger("day");
        this.boy.month = boy.getAsInteger("month");
        this.boy.year = boy.getAsInteger("year");
        this.boy.hour = boy.getAsInteger("hour");
        this.boy.minute = boy.getAsInteger("minute");
        this.boy.second = boy.getAsInteger("second");
        this.boy.placeLongitude = boy.getAsDouble("placeLongitude");
        this.boy.placeLatitude = boy.getAsDouble("placeLatitude");
        this.boy.placeGMT = boy.getAsDouble("placeGMT");
        this.boy.placeDST = boy.getAsDouble("placeDST");
    }

    /**
     * Fills the view in a fixed order: the ten scored checks, then the score text, then the
     * unscored checks, the dasha sub-periods and the 6-8-12 counts.
     */
    View getTaliMMAnalysis() {
        //Layout inflation
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout parameters of the XML root are not applied until the
        // caller attaches the returned view.
        View view = layoutInflater.inflate(R.layout.tali_match_analysis, null);

        //Initialisation of text views
        TextView textGVedhe = view.findViewById(R.id.vedhe);
        TextView textGVashya = view.findViewById(R.id.gvashya);
        TextView textBVashya = view.findViewById(R.id.bvashya);
        TextView textVashya = view.findViewById(R.id.vashya);
        TextView textGDina = view.findViewById(R.id.gdina);
        TextView textBDina = view.findViewById(R.id.bdina);
        TextView textDina = view.findViewById(R.id.dina);
        TextView textGYoni = view.findViewById(R.id.gyoni);
        TextView textBYoni = view.findViewById(R.id.byoni);
        TextView textYoni = view.findViewById(R.id.yoni);
        TextView textGGM = view.findViewById(R.id.ggm);
        TextView textBGM = view.findViewById(R.id.bgm);
        TextView textGM = view.findViewById(R.id.gm);
        TextView textGGana = view.findViewById(R.id.ggana);
        TextView textBGana = view.findViewById(R.id.bgana);
        TextView textGana = view.findViewById(R.id.gana);
        TextView textGRashi = view.findViewById(R.id.grashi);
        TextView textBRashi = view.findViewById(R.id.brashi);
        TextView textRashi = view.findViewById(R.id.rashi);
        TextView textSthri = view.findViewById(R.id.sthriValue);
        TextView textMahendra = view.findViewById(R.id.mahendraValue);
        TextView textGRajju = view.findViewById(R.id.grajju);
        TextView textBRajju = view.findViewById(R.id.brajju);
        TextView textRajju = view.findViewById(R.id.rajju);
        TextView textGKuja = view.findViewById(R.id.gkuja);
        TextView textBKuja = view.findViewById(R.id.bkuja);
        TextView textKuja = view.findViewById(R.id.kuja);
        TextView textGPutra = view.findViewById(R.id.gputra);
        TextView textBPutra = view.findViewById(R.id.bputra);
        TextView textPutra = view.findViewById(R.id.putra);
        TextView textGKalathra = view.findViewById(R.id.gkalathra);
        TextView textBKalathra = view.findViewById(R.id.bkalathra);
        TextView textKalathra = view.findViewById(R.id.kalathra);
        TextView textGAyur = view.findViewById(R.id.gayur);
        TextView textBAyur = view.findViewById(R.id.bayur);
        TextView textAyur = view.findViewById(R.id.ayur);
        TextView textGSarpa = view.findViewById(R.id.gsarpa);
        TextView textBSarpa = view.findViewById(R.id.bsarpa);
        TextView textSarpa = view.findViewById(R.id.sarpa);
        TextView textSpecialKalathra = view.findViewById(R.id.specialKalatra);
        // Collects the ten scored checks. Nine of them add 0 or 1, and rajju adds 0, 0.5 or 1, so
        // the total runs from 0 to 10 in steps of 0.5.
        float matchValue = 0;

        TextView textMatch = view.findViewById(R.id.match);

        // Takes the local date and time, the coordinates, the GMT offset and DST.
        // calculateLongitudesSwiss must run before resultData is read.
        longitudesCalculation g = new longitudesCalculation(context, girl.day, girl.month, girl.year, girl.hour, girl.minute, girl.second, girl.placeLongitude, girl.placeLatitude, girl.placeGMT, girl.placeDST);
        longitudesCalculation b = new longitudesCalculation(context, boy.day, boy.month, boy.year, boy.hour, boy.minute, boy.second, boy.placeLongitude, boy.placeLatitude, boy.placeGMT, boy.placeDST);
        g.calculateLongitudesSwiss();
        b.calculateLongitudesSwiss();
        // The records get their own copies of the arrays. Index 1 feeds the koota, nakshatra and
        // dasha steps, indexes 2 and 9 feed kuja, and indexes 0 to 9 feed the dosha checks.
        girl.longitudes = new double[g.resultData.longitudes.length];
        System.arraycopy(g.resultData.longitudes, 0, girl.longitudes, 0, girl.longitudes.length);

        boy.longitudes = new double[b.resultData.longitudes.length];
        System.arraycopy(b.resultData.longitudes, 0, boy.longitudes, 0, boy.longitudes.length);
        MatchMaking mm = new MatchMaking(context);
        // Only index 1 of each chart goes in. The vashya, dina, yoni, graha, gana and rashi arrays
        // hold the girl's value at 0 and the boy's at 1. Where read here, entry 2 is a verdict
        // that scores 0 only when it is the string "0".
        KOOTA_MATCH koota = mm.getKootaValues(girl.longitudes[1], boy.longitudes[1]);

        // Scores 1 only when the text equals the localized "absent" resource; any other text
        // scores 0.
        if (koota.vedha.equals(context.getResources().getString(R.string.absent))) {
            matchValue++;
            textGVedhe.setText(String.valueOf(1));
        } else
            textGVedhe.setText(String.valueOf(0));

        textBVashya.setText(koota.vashya[1]);
        textGVashya.setText(koota.vashya[0]);
        // Any verdict other than "0", including an empty string, counts as a match.
        if (koota.vashya[2].equals("0"))
            textVashya.setText(String.valueOf(0));
        else {
            matchValue++;
            textVashya.setText(String.valueOf(1));
        }

        textBDina.setText(koota.dina[1]);
        textGDina.setText(koota.dina[0]);
        if (koota.dina[2].equals("0")) {
            textDina.setText(String.valueOf(0));
        } else {
            matchValue++;
            textDina.setText(String.valueOf(1));
        }

        textBYoni.setText(koota.yoni[1]);
        textGYoni.setText(koota.yoni[0]);

        // Yoni ignores the koota verdict. getTaliYoni decides it from the two nakshatra numbers of
        // index 1, and the girl's number picks the table row.
        boolean taliYoni = getTaliYoni(utilities.getNakshatra(g.resultData.longitudes[1]), utilities.getNakshatra(b.resultData.longitudes[1]));

        if (taliYoni) {
            textYoni.setText(String.valueOf(1));
            matchValue++;
        } else {
            textYoni.setText(String.valueOf(0));
        }
        //  GM
        int[] rashiMatch = {5, 8, 7, -1, -1, 0, 11, 2, 1, 4, 4, 6};
        textBGM.setText(koota.graha[1]);
        textGGM.setText(koota.graha[0]);

        // getRashiNumber returns -1 for a name missing from the sign array, and rashiMatch[-1]
        // would throw, so koota.rashi must hold names from that array.
        int girlRashi = getRashiNumber(koota.rashi[0]);
        int boyRashi = getRashiNumber(koota.rashi[1]);
        if (girlRashi == 4 && (boyRashi == 9 || boyRashi == 10))
            textGM.setText(String.valueOf(0));
        else if (rashiMatch[girlRashi] == boyRashi) {
            textGM.setText(String.valueOf(0));
        } else {
            matchValue++;
            textGM.setText(String.valueOf(1));
        }
        //  Gana
        textBGana.setText(koota.gana[1]);
        textGGana.setText(koota.gana[0]);
        if (koota.gana[2].equals("0")) {
            textGana.setText(String.valueOf(0));
        } else {
            textGana.setText(String.valueOf(1));
            matchValue++;
        }
        // Rashi
        textBRashi.setText(koota.rashi[1]);
        textGRashi.setText(koota.rashi[0]);
        // Signs are counted from the girl's sign to the boy's, wrapped into 0..11: the boy in the
        // 2nd to 6th or the 8th sign from hers scores 0. With girl sign 0 and boy sign 3 the
        // distance is 3, which scores 0. With girl 3 and boy 0 it is 9, which scores 1.
        int distance = utilities.modulus(getRashiNumber(koota.rashi[1]) - getRashiNumber(koota.rashi[0]), 12);
        switch (distance) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                textRashi.setText(String.valueOf(0));
                break;
            default:
                matchValue++;
                textRashi.setText(String.valueOf(1));
                break;
        }

        //Mahendra
        if (koota.mahendra.equals(context.getResources().getString(R.string.present))) {
            matchValue++;
            textMahendra.setText(String.valueOf(1));
        } else
            textMahendra.setText(String.valueOf(0));
        //Sthri

        if (koota.sthri.equals(context.getResources().getStringArray(R.array.sthridheerga)[2]) || koota.sthri.equals(context.getResources().getStringArray(R.array.sthridheerga)[1])) {
            textSthri.setText(String.valueOf(1));
            matchValue++;
        } else {
            textSthri.setText(String.valueOf(0));
        }

        // The star lord is STAR_LORDS at nakshatra modulo 9, and getTaliRajju names its body part.
        // Lords 0 and 4 share stomach, 1 and 7 neck, 3 and 8 feet, 5 and 6 thigh, and 2 alone is
        // head.
        textBRajju.setText(getTaliRajju(constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(b.resultData.longitudes[1]), 9)]));
        textGRajju.setText(getTaliRajju(constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(g.resultData.longitudes[1]), 9)]));
        // Both lords in the neck group score 0. The six ordered pairs below are the other
        // same-part pairs with different lords, each listed both ways, and score 0.5. Otherwise
        // different lords score 1 and identical lords 0. Example: girl 0 with boy 4 gives 0.5,
        // girl 2 with boy 2 gives 0, and girl 2 with boy 5 gives 1.
        if (((constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(b.resultData.longitudes[1]), 9)] == 1) ||
                (constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(b.resultData.longitudes[1]), 9)] == 7)) &&
                ((constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(g.resultData.longitudes[1]), 9)] == 1) ||
                        (constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(g.resultData.longitudes[1]), 9)] == 7))) {
            textRajju.setText("0");
        } else if ((constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(g.resultData.longitudes[1]), 9)] == 0) &&
                (constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(b.resultData.longitudes[1]), 9)] == 4)) {
            matchValue += .5;
            textRajju.setText("0.5");
        } else if ((constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(g.resultData.longitudes[1]), 9)] == 5) &&
                (constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(b.resultData.longitudes[1]), 9)] == 6)) {
            matchValue += .5;
            textRajju.setText("0.5");
        } else if ((constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(g.resultData.longitudes[1]), 9)] == 8) &&
                (constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(b.resultData.longitudes[1]), 9)] == 3)) {
            matchValue += .5;
            textRajju.setText("0.5");
        } else if ((constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(g.resultData.longitudes[1]), 9)] == 4) &&
                (constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(b.resultData.longitudes[1]), 9)] == 0)) {
            matchValue += .5;
            textRajju.setText("0.5");
        } else if ((constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(g.resultData.longitudes[1]), 9)] == 6) &&
                (constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(b.resultData.longitudes[1]), 9)] == 5)) {
            matchValue += .5;
            textRajju.setText("0.5");
        } else if ((constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(g.resultData.longitudes[1]), 9)] == 3) &&
                (constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(b.resultData.longitudes[1]), 9)] == 8)) {
            matchValue += .5;
            textRajju.setText("0.5");
        } else {
            if (constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(b.resultData.longitudes[1]), 9)] !=
                    constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(g.resultData.longitudes[1]), 9)]) {
                matchValue += 1;
                textRajju.setText("1");
            } else {
                textRajju.setText("0");
            }
        }

        // Locale.US keeps the decimal point a dot on every device, so 7.5 shows as "7.5/10" and 10
        // as "10.0/10". Nothing after this line changes the shown score.
        String res = String.format(Locale.US, "%2.1f", matchValue) + "/10";
        textMatch.setText(res);
        //chovva dhosha

        int gAaspada = (int) (girl.longitudes[9] / 30.0);
        int gKuja = utilities.modulus((int) (girl.longitudes[2] / 30.0) - gAaspada, 12) + 1;
        // The girl's house for index 2 becomes a class: C for 7 or 8, B for 2, 4 or 12, A for the
        // rest.
        String kujaDeveloperCode;
        if (gKuja == 7 || gKuja == 8) kujaDeveloperCode = "C";
        else if (gKuja == 2 || gKuja == 4 || gKuja == 12) kujaDeveloperCode = "B";
        else kujaDeveloperCode = "A";

        textGKuja.setText(String.valueOf(gKuja));
        int bAaspada = (int) (boy.longitudes[9] / 30.0);
        int bKuja = utilities.modulus((int) (boy.longitudes[2] / 30.0) - bAaspada, 12) + 1;
        textBKuja.setText(String.valueOf(bKuja));
        // Kuja shows 0 only for a boy in 7 or 8 with a class A girl, or a boy in 1, 3, 5, 6, 9, 10
        // or 11 with a class C girl. Every class B girl, and every boy in 2, 4 or 12, shows 1.
        if ((bKuja == 7 || bKuja == 8) && kujaDeveloperCode.equals("A"))
            textKuja.setText(String.valueOf(0));
        else if ((bKuja == 1 || bKuja == 3 || bKuja == 5 || bKuja == 6 || bKuja == 9 || bKuja == 10 || bKuja == 11) && kujaDeveloperCode.equals("C"))
            textKuja.setText(String.valueOf(0));
        else textKuja.setText(String.valueOf(1));

        //Putra
        int bPutrascore = findPutraDosha(boy.longitudes);
        int gPutrascore = findPutraDosha(girl.longitudes);
        textGPutra.setText(String.valueOf(gPutrascore) + "%");
        textBPutra.setText(String.valueOf(bPutrascore) + "%");
        textPutra.setText(isDoshaMatching(gPutrascore, bPutrascore));
        // kalathra
        int gKalathrascore = findKalathraDosha(girl.longitudes);
        int bKalathrascore = findKalathraDosha(boy.longitudes);
        textGKalathra.setText(String.valueOf(gKalathrascore) + "%");
        textBKalathra.setText(String.valueOf(bKalathrascore) + "%");
        textKalathra.setText(isDoshaMatching(gKalathrascore, bKalathrascore));
        //special kalathra dhosha
        if (findSpecialKalathraDosha(g.getSignPositionOfAll(), b.getSignPositionOfAll())) {
            textSpecialKalathra.setText(String.valueOf(1));
        } else {

            textSpecialKalathra.setText(String.valueOf(0));
        }

        //Ayur
        int gAyurscore = findAyurDosha(girl.longitudes);
        int bAyurscore = findAyurDosha(boy.longitudes);
        textGAyur.setText(String.valueOf(gAyurscore) + "%");
        textBAyur.setText(String.valueOf(bAyurscore) + "%");
        textAyur.setText(isDoshaMatching(gAyurscore, bAyurscore));
        //sarpa Dosha
        boolean gSarpa = findSarpaDosha(girl.longitudes);
        if (gSarpa)
            textGSarpa.setText(context.getResources().getString(R.string.yes));
        else
            textGSarpa.setText(context.getResources().getString(R.string.no));
        boolean bSarpa = findSarpaDosha(boy.longitudes);
        if (bSarpa)
            textBSarpa.setText(context.getResources().getString(R.string.yes));
        else
            textBSarpa.setText(context.getResources().getString(R.string.no));

        // sarpa dosha match
        if (gSarpa && findSarpaDosha(boy.longitudes))
            textSarpa.setText(String.valueOf(0));
        else
            textSarpa.setText(String.valueOf(1));
        DashaData[] g_dashaData, b_dashaData;
        vimshottariDasha vimshottariDasha = new vimshottariDasha(context);
        // SweDate takes the hour as a fraction, so 14:30:36 becomes 14 + 0.5 + 0.01 = 14.51.
        SweDate dateTime = new SweDate(girl.year, girl.month, girl.day, girl.hour + girl.minute / 60. + girl.second / 3600.);
        // Gets index 1 of the chart, the birth Julian day and the "daysInYear" preference. The
        // planet names carry the house tag that setTextViewStyle later parses.
        g_dashaData = vimshottariDasha.calculateDasha(2, utilities.getFloatPreferences("daysInYear"), g.resultData.longitudes[1], dateTime.getJulDay(), getPlanetNames(g));
        SweDate dateTime1 = new SweDate(boy.year, boy.month, boy.day, boy.hour + boy.minute / 60. + boy.second / 3600.);
        b_dashaData = vimshottariDasha.calculateDasha(2, utilities.getFloatPreferences("daysInYear"), b.resultData.longitudes[1], dateTime1.getJulDay(), getPlanetNames(b));

        TextView textGBhukti1 = view.findViewById(R.id.girlbhukti1);
        TextView textGBhukti2 = view.findViewById(R.id.girlbhukti2);
        TextView textGBhukti3 = view.findViewById(R.id.girlbhukti3);
        TextView textGBhukti4 = view.findViewById(R.id.girlbhukti4);
        TextView textGBhukti5 = view.findViewById(R.id.girlbhukti5);
        TextView textGBhukti6 = view.findViewById(R.id.girlbhukti6);
        TextView textBBhukti1 = view.findViewById(R.id.boybhukti1);
        TextView textBBhukti2 = view.findViewById(R.id.boybhukti2);
        TextView textBBhukti3 = view.findViewById(R.id.boybhukti3);
        TextView textBBhukti4 = view.findViewById(R.id.boybhukti4);
        TextView textBBhukti5 = view.findViewById(R.id.boybhukti5);
        TextView textBBhukti6 = view.findViewById(R.id.boybhukti6);
        // Six sub-periods per person, starting with the one that holds the reference moment.
        // Entries 0 to 5 are read below, so six is the minimum.
        DashaInfo[] girlBhakthis = getBhuktiNamesForCurrent(6, girl.placeGMT, g_dashaData);
        DashaInfo[] boyBhakthis = getBhuktiNamesForCurrent(6, boy.placeGMT, b_dashaData);
        double shortestBhukti = (girlBhakthis[0].length > boyBhakthis[0].length ? boyBhakthis[0] : girlBhakthis[0]).length;

        textGBhukti1.setText(girlBhakthis[0].name);
        setTextViewStyle(textGBhukti1, girlBhakthis[0].name);
        textGBhukti2.setText(girlBhakthis[1].name);
        setTextViewStyle(textGBhukti2, girlBhakthis[1].name);
        textGBhukti3.setText(girlBhakthis[2].name);
        setTextViewStyle(textGBhukti3, girlBhakthis[2].name);
        textGBhukti4.setText(girlBhakthis[3].name);
        setTextViewStyle(textGBhukti4, girlBhakthis[3].name);
        textGBhukti5.setText(girlBhakthis[4].name);
        setTextViewStyle(textGBhukti5, girlBhakthis[4].name);
        textGBhukti6.setText(girlBhakthis[5].name);
        setTextViewStyle(textGBhukti6, girlBhakthis[5].name);
        textBBhukti1.setText(boyBhakthis[0].name);
        setTextViewStyle(textBBhukti1, boyBhakthis[0].name);
        textBBhukti2.setText(boyBhakthis[1].name);
        setTextViewStyle(textBBhukti2, boyBhakthis[1].name);
        textBBhukti3.setText(boyBhakthis[2].name);
        setTextViewStyle(textBBhukti3, boyBhakthis[2].name);
        textBBhukti4.setText(boyBhakthis[3].name);
        setTextViewStyle(textBBhukti4, boyBhakthis[3].name);
        textBBhukti5.setText(boyBhakthis[4].name);
        setTextViewStyle(textBBhukti5, boyBhakthis[4].name);
        textBBhukti6.setText(boyBhakthis[5].name);
        setTextViewStyle(textBBhukti6, boyBhakthis[5].name);

        //6-8-12

        TextView textGDusthana = view.findViewById(R.id.g6812);
        TextView textBDusthana = view.findViewById(R.id.b6812);
        TextView textDusthana = view.findViewById(R.id.r6812);
        // Counts how many of indexes 0 to 8 sit at bhava positions 5, 7 or 11, which
        // getPlanetNames labels houses 6, 8 and 12. It is reset before the boy's count.
        int ict = 0;
        for (int i = 0; i < 9; i++) {
            int h = g.getPlanetBhavaPosition(g.resultData.longitudes[i], 0.0);
            if (h == 5 || h == 7 || h == 11) {
                ict++;
            }
        }
        textGDusthana.setText(String.valueOf(ict));
        ict = 0;
        for (int i = 0; i < 9; i++) {
            int h = b.getPlanetBhavaPosition(b.resultData.longitudes[i], 0.0);
            if (h == 5 || h == 7 || h == 11) {
                ict++;
            }
        }
        textBDusthana.setText(String.valueOf(ict));

        return view;
    }

    /**
     * Expects text whose part after the first "/" contains "[n]", where n is a house tag. Example:
     * "X_[3]/Y_[8]\n\n..." gives names[1] "Y_[8]...", then "Y_[8", then "8", which means a red box
     * with white text. Houses 2, 4 and 10 get orange, and other houses keep the default look. Text
     * without "/" or "[" makes the indexing throw.
     */
    void setTextViewStyle(TextView textview, String name) {
        textview.setText(name);
        String[] names = name.split("/");
        String output = names[1];
        String requiredString = output.split("]")[0];
        // \Q and \E make split treat the bracket as a literal instead of the start of a regex
        // character class.
        String[] parts = requiredString.split("\\Q[\\E");
        String planet = parts[1];
        if (planet.equals("2") || planet.equals("4") || planet.equals("10")) {
            textview.setBackgroundResource(R.drawable.orangebox);
        } else if (planet.equals("6") || planet.equals("8") || planet.equals("12")) {
            textview.setBackgroundResource(R.drawable.redbox);
            textview.setTextColor(Color.WHITE);
        }
    }

    //kalathra dhosha
    int findKalathraDosha(double[] planetposition) {
        int points = 0;
        int gAaspada = (int) (planetposition[9] / 30.0);
        if ((utilities.modulus((int) (planetposition[0] / 30.0) - gAaspada, 12) == 6) ||
                utilities.modulus((int) (planetposition[7] / 30.0) - gAaspada, 12) == 6 ||
                utilities.modulus((int) (planetposition[8] / 30.0) - gAaspada, 12) == 6 ||
                utilities.modulus((int) (planetposition[6] / 30.0) - gAaspada, 12) == 6)
            points = points + 33;
        if (utilities.modulus((int) (planetposition[5] / 30.0) - gAaspada, 12) == 5 ||
                utilities.modulus((int) (planetposition[5] / 30.0) - gAaspada, 12) == 7 ||
                utilities.modulus((int) (planetposition[5] / 30.0) - gAaspada, 12) == 11)
            points = points + 33;
        // LORDS maps a sign to a chart index that is then read from planetposition, so its values
        // must be valid indexes of that array.
        int lord = constants.LORDS[utilities.modulus(gAaspada + 6, 12)];
        if (utilities.modulus((int) (planetposition[lord] / 30.0) - gAaspada, 12) == 5 ||
                utilities.modulus((int) (planetposition[lord] / 30.0) - gAaspada, 12) == 7 ||
                utilities.modulus((int) (planetposition[lord] / 30.0) - gAaspada, 12) == 11)
            points = points + 33;
        return points == 99 ? 100 : points;
    }

    //special kalathra dhosha
    boolean findSpecialKalathraDosha(int[] gchart, int[] bchart) {

        // boySeventhLord is the lord of the sign six places from bchart[9], and boyLagnaLord is the
        // lord of bchart[9] itself; the girl's two lords come from gchart the same way.
        int boySeventhLord = constants.LORDS[utilities.modulus(bchart[9] + 6, 12)];
        int girlSeventhLord = constants.LORDS[utilities.modulus(gchart[9] + 6, 12)];
        int boyLagnaLord = constants.LORDS[bchart[9]];
        int girlLagnaLord = constants.LORDS[gchart[9]];

        if (gchart[9] == gchart[8] && (bchart[8] == utilities.modulus(bchart[9] + 6, 12) ||
                bchart[8] == bchart[boySeventhLord]))
            return false;
        if (bchart[9] == bchart[8] && (gchart[8] == utilities.modulus(gchart[9] + 6, 12) ||
                gchart[8] == gchart[girlSeventhLord]))
            return false;

        if (gchart[girlLagnaLord] == gchart[8] && (bchart[8] == utilities.modulus(bchart[9] + 6, 12) ||
                bchart[8] == bchart[boySeventhLord]))
            return false;
        // Written as a negation: true unless the boy's lagna lord shares the sign of entry 8 and
        // the girl's entry 8 is in her seventh sign or with her seventh lord.
        return !(bchart[boyLagnaLord] == bchart[8]) || (gchart[8] != utilities.modulus(gchart[9] + 6, 12) &&
                gchart[8] != gchart[girlSeventhLord]);
    }

    //putra dhosha
    int findPutraDosha(double[] planetposition) {
        int points = 0;
        int gAaspada = (int) (planetposition[9] / 30.0);
        if ((utilities.modulus((int) (planetposition[0] / 30.0) - gAaspada, 12) == 4) ||
                utilities.modulus((int) (planetposition[7] / 30.0) - gAaspada, 12) == 4 ||
                utilities.modulus((int) (planetposition[8] / 30.0) - gAaspada, 12) == 4 ||
                utilities.modulus((int) (planetposition[2] / 30.0) - gAaspada, 12) == 4 ||
                utilities.modulus((int) (planetposition[6] / 30.0) - gAaspada, 12) == 4)
            points = points + 33;
        if (utilities.modulus((int) (planetposition[4] / 30.0) - gAaspada, 12) == 3 ||
                utilities.modulus((int) (planetposition[4] / 30.0) - gAaspada, 12) == 7 ||
                utilities.modulus((int) (planetposition[4] / 30.0) - gAaspada, 12) == 11)
            points = points + 33;
        int lord = constants.LORDS[utilities.modulus(gAaspada + 4, 12)];
        if (utilities.modulus((int) (planetposition[lord] / 30.0) - gAaspada, 12) == 3 ||
                utilities.modulus((int) (planetposition[lord] / 30.0) - gAaspada, 12) == 7 ||
                utilities.modulus((int) (planetposition[lord] / 30.0) - gAaspada, 12) == 11)
            points = points + 33;
        return points;
    }

    //ayurDosha
    int findAyurDosha(double[] planetposition) {
        int points = 0;
        int gAaspada = (int) (planetposition[9] / 30.0);
        if ((utilities.modulus((int) (planetposition[0] / 30.0) - gAaspada, 12) == 7) ||
                utilities.modulus((int) (planetposition[7] / 30.0) - gAaspada, 12) == 7 ||
                utilities.modulus((int) (planetposition[8] / 30.0) - gAaspada, 12) == 7)
            points = points + 33;
        if (utilities.modulus((int) (planetposition[6] / 30.0) - gAaspada, 12) == 7 ||
                utilities.modulus((int) (planetposition[6] / 30.0) - gAaspada, 12) == 11)
            points = points + 33;
        int lord = constants.LORDS[utilities.modulus(gAaspada + 7, 12)];
        if (utilities.modulus((int) (planetposition[lord] / 30.0) - gAaspada, 12) == 7 ||
                utilities.modulus((int) (planetposition[lord] / 30.0) - gAaspada, 12) == 11)
            points = points + 33;
        return points;
    }

    //sarpa Dosha: true when the first seven positions all lie on the same side of indices 7 and 8 as index 9
    boolean findSarpaDosha(double[] planetposition) {
        // Indexes 7 and 8 bound an open interval taken without wrapping through 0: (8, 7) when 7
        // is larger, (7, 8) otherwise. Positions equal to a bound count as outside. Example: 8 at
        // 100, 7 at 280 and 9 at 150 puts 9 inside, so each of 0 to 6 must lie strictly between
        // 100 and 280 for true.
        if (planetposition[7] > planetposition[8]) {
            boolean lagna, rahu;
            if (planetposition[9] > planetposition[8] && planetposition[9] < planetposition[7]) {
                lagna = true;
                rahu = false;
            } else {
                lagna = false;
                rahu = true;
            }
            // lagna and rahu are always opposite, so each pass requires position i to be on the
            // same side as index 9. The first position on the other side returns false.
            for (int i = 0; i < 7; i++) {
                if (lagna && !(planetposition[i] > planetposition[8] && planetposition[i] < planetposition[7]))
                    return false;
                if (rahu && (planetposition[i] > planetposition[8] && planetposition[i] < planetposition[7]))
                    return false;
            }
        } else {
            // When 7 equals 8 the interval is empty: index 9 is outside, no position can be
            // inside, and the result is true.
            boolean lagna, rahu;
            if (planetposition[9] < planetposition[8] && planetposition[9] > planetposition[7]) {
                lagna = true;
                rahu = false;
            } else {
                lagna = false;
                rahu = true;
            }
            for (int i = 0; i < 7; i++) {
                if (lagna && !(planetposition[i] < planetposition[8] && planetposition[i] > planetposition[7]))
                    return false;
                if (rahu && (planetposition[i] < planetposition[8] && planetposition[i] > planetposition[7]))
                    return false;
            }
        }
        return true;
    }

    /**
     * Appends "_[n]" to the first nine planet names, with n the bhava position plus 1, so position
     * 0 gives "_[1]" and 11 gives "_[12]". The planets array needs at least nine entries, and
     * getPlanetBhavaPosition must return 0 to 11 to stay inside the twelve-entry table.
     */
    String[] getPlanetNames(longitudesCalculation g) {
        String[] splitplanetPosition = {"_[1]", "_[2]", "_[3]", "_[4]", "_[5]", "_[6]", "_[7]", "_[8]", "_[9]", "_[10]", "_[11]", "_[12]"};
        int pl_pos;
        String[] planetNames = new String[9];
        String[] planets = context.getResources().getStringArray(R.array.planets);
        System.arraycopy(planets, 0, planetNames, 0, 9);

        for (int i = 0; i < 9; i++) {
            pl_pos = g.getPlanetBhavaPosition(g.resultData.longitudes[i], 0.0);
            planetNames[i] = planetNames[i] + splitplanetPosition[pl_pos];
        }
        return planetNames;
    }

    /**
     * Returns nOfBhukthis consecutive sub-periods starting with the one that contains the
     * reference moment. Entry 0's length is the days left in that sub-period, and the others carry
     * full lengths.
     */
    DashaInfo[] getBhuktiNamesForCurrent(int nOfBhukthis, double placeGmt, DashaData[] dashaData) {
        DashaInfo[] bhuktis = new DashaInfo[nOfBhukthis];
        SweDate dateTime = new SweDate();
        // The Julian day of a no-argument SweDate is moved back by placeGmt hours; placeGmt 5.5
        // subtracts 5.5/24, about 0.229 days.
        double jd = dateTime.getJulDay() - (placeGmt / 24);
        double bPartveryfirst = 0.0;
        int x = 0, k = 0, y = 0;
        // x and y advance together, so y stops at the first period whose open interval (start,
        // end) holds jd. If none does, y reaches dashaData.length and the next read throws, so the
        // table must cover the reference moment.
        while (x < dashaData.length && !(jd > dashaData[y].start && jd < dashaData[y].end)) {
            y++;
            x++;
        }
        int z = 0;
        // k is found the same way among the sub-periods. A jd exactly on a boundary falls inside
        // none of them.
        while (z < dashaData[y].subDasha.length) {
            if (jd > dashaData[y].subDasha[k].start && jd < dashaData[y].subDasha[k].end) {
                bPartveryfirst = dashaData[y].subDasha[k].end - jd;
                break;
            }
            k++;
            z++;
        }
        for (int i = 0; i < nOfBhukthis; i++) {
            bhuktis[i] = new DashaInfo();
            // The text is the period name, "/", the sub-period name, a blank line, then the start
            // and end dates. setTextViewStyle depends on that "/" and on the sub-period's house
            // tag.
            bhuktis[i].name = dashaData[y].name + "/" + dashaData[y].subDasha[k].name + "\n\n" +
                    utilities.JDE2dateNoTime(dashaData[y].subDasha[k].start) + " to\n" +
                    utilities.JDE2dateNoTime(dashaData[y].subDasha[k].end);
            if (i == 0)
                bhuktis[i].length = bPartveryfirst;
            else
                bhuktis[i].length = dashaData[y].subDasha[k].end - dashaData[y].subDasha[k].start;
            k++;
            // Nine sub-periods per period are assumed: after the ninth, k goes back to 0 and the
            // next period follows. Past the last period, this entry is relabelled with the NA
            // resource and length 1.0 while y stays put. Later entries then restart from
            // sub-period 0 of that last period.
            if (k == 9) {
                k = 0;
                if (dashaData.length > y + 1)
                    y++;
                else {
                    bhuktis[i].name = context.getResources().getString(R.string.NA);
                    bhuktis[i].length = 1.0;
                }
            }
        }
        return bhuktis;
    }

    /**
     * The girl's nakshatra 0..26 picks a row listing up to four boy nakshatras that fail; -1 pads
     * short rows and never equals a valid number. Example: girl 0 with boy 12 or 14 gives false,
     * and with boy 5 gives true.
     */
    boolean getTaliYoni(int nakshtra, int boy) {
        int[][] talipurushamatch = new int[][]{{12, 14, -1, -1}, {22, 24, -1, -1}, {19, 21, -1, -1}, {9, 10, 20, -1}, {9, 10, 20, -1}, {6, 8, 16, 17},
                {9, 10, 5, 18}, {19, 21, -1, -1}, {9, 10, 5, 18}, {3, 4, 6, 8}, {3, 4, 6, 8}, {13, 15, -1, -1}, {0, 23, -1, -1},
                {11, 25, -1, -1}, {0, 23, -1, -1}, {11, 25, -1, -1}, {5, 18, -1, -1}, {5, 18, -1, -1}, {6, 8, 16, 17}, {2, 7, -1, -1},
                {3, 4, -1, -1}, {2, 7, -1, -1}, {1, 26, -1, -1}, {12, 14, -1, -1}, {1, 26, -1, -1}, {13, 15, -1, -1}, {22, 24, -1, -1}};
        return (talipurushamatch[nakshtra][0] != boy && talipurushamatch[nakshtra][1] != boy && talipurushamatch[nakshtra][2] != boy && talipurushamatch[nakshtra][3] != boy);
    }

    /**
     * Linear search of the localized sign names. It returns the array position 0..11, or -1 when
     * no entry is equal.
     */
    private int getRashiNumber(String tvStr) {
        String[] rashi = context.getResources().getStringArray(R.array.sign);
        int pos = 0;
        for (String aRashi : rashi) {
            if (aRashi.equals(tvStr)) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    /**
     * Maps a star lord index to a localized body part; values outside 0 to 8 return null.
     */
    String getTaliRajju(int rajju) {
        switch (rajju) {
            case 0:
            case 4:
                return context.getResources().getString(R.string.stomach);
            case 1:
            case 7:
                return context.getResources().getString(R.string.neck);
            case 2:
                return context.getResources().getString(R.string.head);
            case 3:
            case 8:
                return context.getResources().getString(R.string.feet);
            case 5:
            case 6:
                return context.getResources().getString(R.string.thigh);
        }
        return null;
    }

    /**
     * Inputs are dosha percentages. Examples: 0 and 99 give an empty string, 33 and 33 give "1",
     * and 33 and 66 or 66 and 66 give "0".
     */
    private String isDoshaMatching(int a, int b) {
        if ((b == 0 && a >= 66) || (a == 0 && b >= 66))
            return "";
        else if (b < 66 && a < 66)
            return "1";
        else
            return "0";
    }

    /**
     * Per-person birth data. placeGMT also serves as the offset in getBhuktiNamesForCurrent.
     */
    private class Records {
        double placeLongitude, placeLatitude, placeGMT, placeDST;
        int day, month, year, hour, minute, second;
        double[] longitudes;
    }

    /**
     * name is the display text with the house tag, and length is in days, taken from Julian day
     * differences.
     */
    class DashaInfo {
        String name;
        double length;
    }
}
