/*
 * Holds calculation and display settings as package-private mutable fields with no methods, so
 * booleans start false, numbers zero and strings null until code assigns them.
 */
package com.eldero.talihorolight;

public class CalculationPreferences {
    boolean SIDEREAL, HORA, NODES, MOON_Aruda,
            SUN_Aruda, MESHA_IS_KSHATRIYA,
            PARASHARA_SHADBALA, JAIMINI_ARUDA_EXCEPTION,
            ThithLordBySanjaRath, AMSHA_ADHIKANAAM,
            VIMSHOPAKA_PLANET_REL_SPECIFIC_TO_DIV, YOGI_AVAYOGI_DIV_SPECIFIC,
            screenON,IS_VARAHAMIHIRA_ASHTAKAVARGA,planetsTruePosition;
    int CHART_STYLE, ayanamsa,language,SUNRISE,paddati;
    float daysInYear,customAyanaValue;
    String address,phno,email,website,name,more,DefaultPlace;
}
