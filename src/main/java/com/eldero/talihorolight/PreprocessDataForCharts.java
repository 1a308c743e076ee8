/*
 * Turns planet longitudes and house placements into the text labels that chart drawing code
 * renders, mostly as 12-entry string arrays indexed by sign or house 0..11. Each chart builder
 * maps longitudes to a division through divisionalCalculation. It finds each body's slot through
 * utilities.getPlanetPositions or a caller-supplied bhava array, then appends a label built by
 * getName, so bodies sharing a slot end up joined by single spaces. Preferences read through
 * utilities choose which longitudes drive the yogi symbol, whether chara karakas use navamsha
 * longitudes, and which arudas are drawn and how.
 */
package com.eldero.talihorolight;

import android.content.Context;
import android.text.TextUtils;

/**
 * Holds no chart state between calls; each builder starts from a fresh 12-slot array, so calls can
 * come in any order.
 */
class PreprocessDataForCharts {

    /**
     * Used for every resource lookup of planet labels and for building helper objects inside the
     * methods.
     */
    Context context;
    /**
     * Supplies preference reads, slot positions from longitudes, modulus and degree formatting to
     * every builder.
     */
    Utilities utilities;
    /**
     * Provides LORDS, CHARA_KARAKAS and NAVAMSHA for the aruda and chara karaka logic.
     */
    CONSTANTS constant;

    PreprocessDataForCharts(Context c){
        context=c;
        // Both helpers are built here from the same context, so the object is ready for any
        // builder once constructed.
        utilities = new Utilities(context);
        constant = new CONSTANTS(context);
    }


    // This Function Determines Label to Use in Chart Drawing - Pass flags to Indicate Styling
    String getName(String nameType, String planet,boolean bracketFlag,boolean starFlag,int houseno,boolean trasitFlag, String planetdata,String planetDStatus)
    {
        // Only the "STANDARD" type adds decoration; any other type returns the trimmed plain
        // label. Decoration goes in this order: prefix, then status suffix, then star, then
        // brackets around the whole. For example, label P with status "+", starFlag and
        // bracketFlag becomes "(P+*)".
        if (nameType.equals("STANDARD"))
        {
             // The prefix carries the chara karaka text in the Jaimini chart; an empty prefix adds
             // nothing.
             if ((planetdata != null) && (!planetdata.isEmpty())) {
                 planet= planetdata + planet;
             }
            // A null status is skipped, and the empty yogi symbol appends nothing.
            if ((planetDStatus != null) ) {
                planet=planet+ planetDStatus;
            }
            if (starFlag)
            {
                planet=planet+"*";
            }

            if (bracketFlag)
            {
                planet="(" + planet + ")";
            }

        }
        return planet.trim();
    }


    //Bindu counts of the 12 signs as strings for Ashtakvarga
    String[] formAshtakavargaData(int[] bindus)
    {
        // The first 12 entries of bindus are used, so the array must hold at least 12 values; each
        // becomes its decimal string.
        String[] bhavaAstamk={"","","","","","","","","","","",""};
        for(int i=0;i<12;i++)
        {
            bhavaAstamk[i]=String.valueOf(bindus[i]);
        }

        return bhavaAstamk;
    }


    /**
     * Planets are placed by the caller's bhava positions, but mandi is placed by its divisional
     * sign. Each of the first 9 bhavaPositions values must be 0..11. planetSeparatorFlag needs 9
     * entries and voidSignFlags at least 7.
     */
    String[] formBhavaPlanetPositionForKundali(int longDiv,boolean[] planetSeparatorFlag, boolean[] voidSignFlags, double mandi,int[] bhavaPositions,double[] planet_longs)
    //Parameters passed are Division(eg 1..16,64..) & their styling flags
    //Convert it to an array of House:Planet up to 12 entries as per the given bhava positions
    {
        // Each slot starts empty rather than null so that appending with a space and trimming
        // gives no leading space or literal "null".
        String[] bhavaPlanet={"","","","","","","","","","","",""};
        // misc.getYogiAvayogiSymbol must return 0..3, because its result indexes this array; the
        // value 3 maps to no symbol.
        String[] yogiSymbol={"+","#","=",""};
        divisionalCalculation dc=new divisionalCalculation(context);
        // planetDivLongs holds the same index order as planet_longs, so indices 0 and 1 here refer
        // to the same bodies in both arrays.
        double[] planetDivLongs=dc.getDivLongitudes4All(longDiv,planet_longs);

        miscellaneous misc=new miscellaneous(context);
        for (int i =0; i < 9; i++) {
            String planet = context.getResources().getStringArray(R.array.planets_shortform)[i];
            // The symbol is computed from divisional longitudes first and replaced below only when
            // the division-specific preference is off.
            String YogaKarakaStatus = yogiSymbol[misc.getYogiAvayogiSymbol(i, planetDivLongs[1],planetDivLongs[0])];

            if (!utilities.getBooleanPreferences("YOGI_AVAYOGI_DIV_SPECIFIC"))
            {
                // With the preference off, the symbol is taken from the undivided longitudes, so
                // it is the same in every division.
                YogaKarakaStatus = yogiSymbol[misc.getYogiAvayogiSymbol(i, planet_longs[1],planet_longs[0])];
            }

            // Only indices 0..6 may carry the star; indices 7 and 8 are never starred.
            if (i <7)
            {
                bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], voidSignFlags[i], -1, false, null, YogaKarakaStatus);
            }

            else
            {
                bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], false, -1, false, null, YogaKarakaStatus);
            }

            // Trimming after each append removes the leading space added when the slot was empty.
            bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]].trim();
        }

        // mandi is converted to its divisional longitude and divided by 30 to give the sign index.
        // For example, 95.5 gives sign 3. The value must stay below 360 or the index runs past 11.
        int houseno = (int) (dc.getDivLongitudeOfOne(longDiv, mandi) / 30);
        // Mandi is always added here; there is no sentinel check as in the natal chart.
        bhavaPlanet[houseno]=bhavaPlanet[houseno] +" " +context.getResources().getString(R.string.mandi);
        bhavaPlanet[houseno]=bhavaPlanet[houseno].trim();

        return bhavaPlanet;
    }


    //Bhava Chakra Kundali
    String[] formBhavaPlanetPositionForTransitKundali(int longDiv,boolean[] planetSeparatorFlag, boolean[] voidSignFlags,int[] bhavaPositions, double[] planet_longs)
    //Convert it to an array of (12) entries as per the given bhava positions, with all decision for bracketting done.
    {
        // Uses the symbol labels and no yogi status, otherwise placing and styling planets like
        // the bhava chart above.
        String[] bhavaPlanet={"","","","","","","","","","","",""};

        for (int i =0; i < 9; i++) {
            String planet = context.getResources().getStringArray(R.array.planetsSymbol)[i];

            if (i <7)
            {
                // Indices 0..6 get their star flag from voidSignFlags, while indices 7 and 8 below
                // are only bracketed.
                bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], voidSignFlags[i], -1, false, null, null);
            }

            else
            {

                bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], false, -1, false, null, null);
            }
            bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]].trim();
        }

        return bhavaPlanet;
    }


    String[] formNatalPlanetPositionForKundali(int longDiv,boolean[] planetSeparatorFlag, boolean[] voidSignFlags,double mandi, double planet_longs[])
    //Parameters passed are Division(eg 1..16,64..) & their styling flags
    //Convert it to an array of Sign:Planet up to 12 entries as per Sign
    {
        // Planets here go to the sign their divisional longitude falls in rather than to a bhava.
        String[] houseData={"","","","","","","","","","","",""};
        String[] yogiSymbol={"+","#","=",""};
        divisionalCalculation dc=new divisionalCalculation(context);
        double[] planetDivLongs=dc.getDivLongitudes4All(longDiv,planet_longs);

        // Each of the first 9 returned positions must be 0..11, since they index houseData
        // directly.
        int[] planetHouses=utilities.getPlanetPositions(planetDivLongs);
        miscellaneous misc=new miscellaneous(context);

        for (int i =0; i < 9; i++) {
            String planet = context.getResources().getStringArray(R.array.planets_shortform)[i];
            String YogaKarakaStatus = yogiSymbol[misc.getYogiAvayogiSymbol(i, planetDivLongs[1],planetDivLongs[0])];

            if (!utilities.getBooleanPreferences("YOGI_AVAYOGI_DIV_SPECIFIC"))
            {
                YogaKarakaStatus = yogiSymbol[misc.getYogiAvayogiSymbol(i, planet_longs[1],planet_longs[0])];
            }

            if (i < 7)
            {
                // Labels here are plain: no brackets, star or status are applied.
                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, false, false, -1, false, null, null);
            }

            else
            {

                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, false, false, -1, false, null, null);
            }
            houseData[planetHouses[i]]=houseData[planetHouses[i]].trim();

        }

            //-1 means no Mandi to display
            if (mandi != -1)
            {
                // For example, a divisional mandi of 200.0 gives 200.0 / 30 = 6.67, truncated to
                // sign 6.
                int houseno = (int) (dc.getDivLongitudeOfOne(longDiv, mandi) / 30);
                houseData[houseno]=houseData[houseno] +" " +context.getResources().getString(R.string.mandi);
                houseData[houseno]=houseData[houseno].trim();

            }


        return houseData;
    }


    String[] formNatalPlanetPositionForMatchMaking(int longDiv,boolean[] planetSeparatorFlag, boolean[] voidSignFlags,double[] planet_longs)
    //Parameters passed are Division(eg 1..16,64..) & their styling flags
    //No Lagna required.
    //Convert it to an array of Sign:Planet up to 12 entries as per Sign
    {
        // Same sign placement as the natal chart, but with symbol labels, styling flags and the
        // yogi symbol, and no mandi.
        String[] houseData={"","","","","","","","","","","",""};
        String[] yogiSymbol={"+","#","=",""};
        divisionalCalculation dc=new divisionalCalculation(context);
        double[] planetDivLongs=dc.getDivLongitudes4All(longDiv,planet_longs);

        int[] planetHouses=utilities.getPlanetPositions(planetDivLongs);
        miscellaneous misc=new miscellaneous(context);

        for (int i =0; i < 9; i++) {
            String planet = context.getResources().getStringArray(R.array.planetsSymbol)[i];
            String YogaKarakaStatus = yogiSymbol[misc.getYogiAvayogiSymbol(i, planetDivLongs[1],planetDivLongs[0])];

            if (!utilities.getBooleanPreferences("YOGI_AVAYOGI_DIV_SPECIFIC"))
            {
                YogaKarakaStatus = yogiSymbol[misc.getYogiAvayogiSymbol(i, planet_longs[1],planet_longs[0])];
            }

            if (i <7)
            {
                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], voidSignFlags[i], -1, false, null, YogaKarakaStatus);
            }

            else
            {

                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], false, -1, false, null, YogaKarakaStatus);
            }
            houseData[planetHouses[i]]=houseData[planetHouses[i]].trim();

        }
        return houseData;
    }

    String[] formBhavaPlanetPositionForMatchMaking(int longDiv,boolean[] planetSeparatorFlag, boolean[] voidSignFlags,int[] bhavaPositions, double[] planet_longs)
    //Parameters passed are Division(eg 1..16,64..) & their styling flags
    //Convert it to an array of (12) entries as per the given bhava positions, with all decision for bracketting done.
    {
        // Same as the bhava chart with mandi, but without the mandi label; each bhavaPositions
        // value for the 9 planets must be 0..11.
        String[] bhavaPlanet={"","","","","","","","","","","",""};

        String[] yogiSymbol={"+","#","=",""};
        divisionalCalculation dc=new divisionalCalculation(context);
        double[] planetDivLongs=dc.getDivLongitudes4All(longDiv,planet_longs);


        miscellaneous misc=new miscellaneous(context);
        for (int i =0; i < 9; i++) {
            String planet = context.getResources().getStringArray(R.array.planets_shortform)[i];
            String YogaKarakaStatus = yogiSymbol[misc.getYogiAvayogiSymbol(i, planetDivLongs[1],planetDivLongs[0])];

            if (!utilities.getBooleanPreferences("YOGI_AVAYOGI_DIV_SPECIFIC"))
            {
                YogaKarakaStatus = yogiSymbol[misc.getYogiAvayogiSymbol(i, planet_longs[1],planet_longs[0])];
            }

            if (i <7)
            {
                bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], voidSignFlags[i], -1, false, null, YogaKarakaStatus);
            }

            else
            {
                bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], false, -1, false, null, YogaKarakaStatus);
            }

            bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]].trim();
        }
        return bhavaPlanet;
    }


    //Transit Natal Chart Kundali Format
    String[] formTransitPlanetPositionForKundali(int longDiv,boolean[] planetSeparatorFlag, boolean[] voidSignFlags, double planet_longs[])
    //Parameters passed are Division(eg 1..16,64..) & their styling flags
    //Convert it to an array of Sign:Planet up to 12 entries as per Sign
    {
        // Places planets by divisional sign using symbol labels and styling flags, with no yogi
        // symbol or mandi.
        String[] houseData={"","","","","","","","","","","",""};
        divisionalCalculation dc=new divisionalCalculation(context);
        double[] planetDivLongs=dc.getDivLongitudes4All(longDiv,planet_longs);

        int[] planetHouses=utilities.getPlanetPositions(planetDivLongs);

        for (int i =0; i < 9; i++) {
            String planet = context.getResources().getStringArray(R.array.planetsSymbol)[i];

            if (i <7)
            {
                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], voidSignFlags[i], -1, false, null, null);
            }

            else
            {

                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], false, -1, false, null, null);
            }
            houseData[planetHouses[i]]=houseData[planetHouses[i]].trim();

        }

        return houseData;
    }


    //Progression
    String[] formProgresssionPlanetPosition(boolean[] voidSignFlags,  double planet_longs[])
    //Convert it to an array of Sign:Planet up to 12 entries as per Sign
    {
        // Uses the longitudes as given, with no divisional conversion.
        String[] houseData={"","","","","","","","","","","",""};

        // Positions are taken for all bodies, though only five are labelled below.
        int[] planetHouses=utilities.getPlanetPositions(planet_longs);

        for (int i =0; i < 9; i++) {

            //Only planets 1, 4, 6, 7 and 8 are shown
            if ((i != 6) && (i != 4) && (i != 7) && (i != 8) && (i != 1))
            {
                continue;

            }

                String planet = context.getResources().getStringArray(R.array.planetsSymbol)[i];

            if (i <7)
            {
                // For index 1, 4 or 6, voidSignFlags decides the brackets here, not the star.
                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, voidSignFlags[i], false, -1, false, null, null);
            }

            else
            {

                // Indices 7 and 8 are always bracketed.
                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, true, false, -1, false, null, null);
            }
            houseData[planetHouses[i]]=houseData[planetHouses[i]].trim();

        }

        return houseData;
    }


    //TAJAKA Chakra Kundali Format
    String[] formTajakaPlanetPositionForKundali(int longDiv,boolean[] planetSeparatorFlag, boolean[] voidSignFlags, double planet_longs[])
    //Parameters passed are Division(eg 1..16,64..) & their styling flags
    //Convert it to an array of Sign:Planet up to 12 entries as per Sign
    {
        // Same placement and styling as the transit chart: divisional sign, symbol labels and
        // flags, no yogi symbol.
        String[] houseData={"","","","","","","","","","","",""};
        divisionalCalculation dc=new divisionalCalculation(context);
        double[] planetDivLongs=dc.getDivLongitudes4All(longDiv,planet_longs);

        int[] planetHouses=utilities.getPlanetPositions(planetDivLongs);

        for (int i =0; i < 9; i++) {
            String planet = context.getResources().getStringArray(R.array.planetsSymbol)[i];

            if (i <7)
            {
                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], voidSignFlags[i], -1, false, null, null);
            }

            else
            {

                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], false, -1, false, null, null);
            }
            houseData[planetHouses[i]]=houseData[planetHouses[i]].trim();

        }

        return houseData;
    }


    String[] formBhavaPositionForKundali(int longDiv, double[] bhavaLongs)
    //Parameters passed are Division(eg 1..16,64..) and the 12 cusp longitudes
    //Convert it to an array of String with the 12 cusp names placed in their signs
    {
        // Cusps sharing a sign end up joined by spaces in the order of their index.
        String[] houseData={"","","","","","","","","","","",""};


        divisionalCalculation dc=new divisionalCalculation(context);
        // bhavaLongs must hold at least 12 cusp longitudes, and bhavaCusp must hold 12 labels.
        double[] planetDivLongs=dc.getDivLongitudes4All(longDiv,bhavaLongs);

        int[] planetHouses=utilities.getPlanetPositions(planetDivLongs);

        for (int i =0; i < 12; i++) {
            houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  context.getResources().getStringArray(R.array.bhavaCusp)[i];
            houseData[planetHouses[i]]=houseData[planetHouses[i]].trim();
        }

            return houseData;
    }


    String[] formJaiminiNatalPlanetPositionForKundali(int longDiv,boolean[] planetSeparatorFlag, boolean[] voidSignFlags,double mandi, double planet_longs[])
    //Parameters passed are Division(eg 1..16,64..) & their styling flags
    //Convert it to an array of Sign:Planet up to 12 entries as per Sign, with chara karakas and arudas
    {
        // Builds the divisional sign chart and then appends aruda labels and mandi to the same
        // slots, so each slot reads: planets, AL..UL, Sun arudas, Moon arudas, mandi.
        String[] houseData={"","","","","","","","","","","",""};
        String[] yogiSymbol={"+","#","=",""};


        divisionalCalculation dc=new divisionalCalculation(context);
        double[] planetDivLongs=dc.getDivLongitudes4All(longDiv,planet_longs);


        // Karakas come from the undivided longitudes, or from their navamsha when the preference
        // in getCharaKaraka is set, never from longDiv.
        String[][] charaKarakas=getCharaKaraka(planet_longs);


        int[] planetHouses=utilities.getPlanetPositions(planetDivLongs);

        miscellaneous misc=new miscellaneous(context);

        for (int i =0; i < 9; i++) {
            String planet = context.getResources().getStringArray(R.array.planets_shortform)[i];
            String planetDStatus="";

            //Chara karaka prefix of the planet, by its rank
            if (i < 7) {
                // Row 0 lists planet ids by descending degree, so rank j is the position where id
                // i appears, and that rank selects CHARA_KARAKAS[j].
                for (int j = 0; j < charaKarakas[0].length; j++) {

                    if (Integer.valueOf(charaKarakas[0][j]) == i) {
                        // Indices 7 and 8 keep the empty prefix, which getName ignores.
                        planetDStatus = constant.CHARA_KARAKAS[j];
                        break;
                    }
                }
            }

            String YogaKarakaStatus = yogiSymbol[misc.getYogiAvayogiSymbol(i, planetDivLongs[1],planetDivLongs[0])];

            if (!utilities.getBooleanPreferences("YOGI_AVAYOGI_DIV_SPECIFIC"))
            {
                YogaKarakaStatus = yogiSymbol[misc.getYogiAvayogiSymbol(i, planet_longs[1],planet_longs[0])];
            }

            if (i <7)
            {
                // The karaka text goes in as the prefix and the yogi symbol as the suffix.
                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], voidSignFlags[i], -1, false, planetDStatus, YogaKarakaStatus);
            }

            else
            {

                houseData[planetHouses[i]]=houseData[planetHouses[i]] + " " +  getName("STANDARD", planet, planetSeparatorFlag[i], false, -1, false, planetDStatus, YogaKarakaStatus);
            }
            houseData[planetHouses[i]]=houseData[planetHouses[i]].trim();

        }

        //Arudas: AL..UL always, Sun and Moon arudas as per preferences
        String[] ALnUL = null;
        String[] SunArudA=null;
        String[] MoonArudA=null;

        // The base -1 uses index 9 of the divisional positions, so planet_longs must hold at least
        // 10 entries.
        ALnUL = getAruda(-1, planetDivLongs); //This is the AL,UL Chakra

        if (utilities.getBooleanPreferences("SUN_Aruda")) {

            SunArudA= getAruda(0, planetDivLongs);
        }

        if (utilities.getBooleanPreferences("MOON_Aruda"))
        {
            MoonArudA= getAruda(1, planetDivLongs);
        }

        for (int sign=0;sign<12;sign++)
        {
            // Slots with no aruda stay null in the returned array and are skipped.
            if (ALnUL[sign]!=null)
            {
                houseData[sign]=houseData[sign]+" "+ALnUL[sign];
            }
            houseData[sign]=houseData[sign].trim();

            if (SunArudA!=null)
            {
                if (SunArudA[sign]!=null)
                {
                    houseData[sign] = houseData[sign] + " " + SunArudA[sign];
                }

                houseData[sign]=houseData[sign].trim();
            }
            if (MoonArudA!=null)
            {
                if (MoonArudA[sign]!=null)
                {
                    houseData[sign] = houseData[sign] + " " + MoonArudA[sign];
                }
                houseData[sign]=houseData[sign].trim();
            }
        }


        //Mandi
        int houseno=(int) (dc.getDivLongitudeOfOne(longDiv, mandi)/30);
        houseData[houseno]=houseData[houseno] +" " + context.getResources().getStringArray(R.array.extendedplanets)[0];
        houseData[houseno]=houseData[houseno].trim();


        return houseData;
    }


    /**
     * Only -1, 0 and 1 select a label set; -1 uses index 9 as the base, 0 uses index 0 and 1 uses
     * index 1. The result is a 12-slot sign array with null for signs that got no label.
     */
    private String[] getAruda(int arudaBasePlanet, double divLongitudes[])
    {
        String[] housesNames = {"AL", "A2","A3","A4","A5","A6","A7","A8","A9","A10","A11","UL",};
        String[] SunarudaHouses = {"S1", "S2","S3","S4","S5","S6","S7","S8","S9","S10","S11","S12"};
        String[] MoonarudaHouses = {"M1", "M2","M3","M4","M5","M6","M7","M8","M9","M10","M11","M12"};

        String[] selectedRashi=new String[12];
        int plntIndex=9; //Default Value


        //Labels to use for the selected base
        if (arudaBasePlanet==-1)
        {
            System.arraycopy(housesNames,0,selectedRashi,0,housesNames.length);
            plntIndex=9; //Index of Lagna in Planet Array
        }
        else if (arudaBasePlanet==0)
        {
            System.arraycopy(SunarudaHouses,0,selectedRashi,0,housesNames.length);
            plntIndex=0; //Index of Sun in Planet Array
        }
        else if (arudaBasePlanet==1)
        {
            plntIndex=1; //Index of Moon in Planet Array
            System.arraycopy(MoonarudaHouses,0,selectedRashi,0,housesNames.length);
        }

        String[] Aruda=new String[12];
        // divLongitudes must hold at least 10 entries, because index 9 is read for the -1 base.
        int[] Planet_House=utilities.getPlanetPositions(divLongitudes);
        int[] rising_House=new int[12];


            for (int i = 0; i < 12; i++) {

                // houses is the sign i places onward from the base sign, so i = 0 is the base sign
                // itself.
                int houses=utilities.modulus((Planet_House[plntIndex] + i), 12);
                // diff is how many signs the lord of that sign sits beyond it, modulo 12.
                int diff = utilities.modulus((Planet_House[constant.LORDS[houses]] - houses), 12);

                if (utilities.getBooleanPreferences("JAIMINI_ARUDA_EXCEPTION")) {
                    // The plain rule gives houses + 2*diff. diff 3 or 9 would put the aruda 7
                    // signs from the house, and diff 0 or 6 would put it on the house itself, so
                    // those cases are moved instead. For example, house 2 with its lord in sign 5
                    // gives diff 3; the plain result is 8, but the exception gives 5.
                    if ((diff == 3) || (diff == 9)) {
                        rising_House[i] = houses + 3; //3 houses ahead
                    } else if ((diff == 0) || (diff == 6)) //When the houses boundary hits 7/1 or 1/7
                    {
                        rising_House[i] = houses + 9; //9 houses ahead
                    } else {
                        // For example, house 2 with its lord in sign 4 gives diff 2 and an aruda
                        // in sign 6.
                        rising_House[i] = Planet_House[constant.LORDS[houses]] + diff;
                    }

                }
                else
                {
                    rising_House[i] = Planet_House[constant.LORDS[houses]] + diff;
                }

                // This brings results such as 5 + 9 = 14 back to sign 2.
                rising_House[i] = utilities.modulus(rising_House[i], 12);



                // Several labels can land in one sign, so later ones are joined after a space.
                if ((Aruda[rising_House[i]] == null) || (Aruda[rising_House[i]].isEmpty()) ) {

                    Aruda[rising_House[i]] = selectedRashi[i];  //selectedRashi holds the labels of the selected base
                }
                else
                {

                    Aruda[rising_House[i]] = (String)TextUtils.concat(Aruda[rising_House[i]], " ", selectedRashi[i]);
                }
            }


        return Aruda;
    }


    private String[][] getCharaKaraka(double[] planetlongs)
    {
        // The copy keeps the caller's array unchanged.
        double[] charaKarakaLongitude=new double[planetlongs.length];
        if  (utilities.getBooleanPreferences("AMSHA_ADHIKANAAM"))
        {
            divisionalCalculation dc=new divisionalCalculation(context);
            // With the preference set, ranks are compared using navamsha longitudes.
            charaKarakaLongitude=dc.getDivLongitudes4All(constant.NAVAMSHA,planetlongs);

        }
        else{
            System.arraycopy(planetlongs,0,charaKarakaLongitude,0,planetlongs.length);

        }

        String[][] charaKarakas = new String[2][7]; //7 planets. No Rahu/Ketu. 1st row Planet ID, 2nd row the degrees in sign
        for (int planetid=0;planetid<7;planetid++){

            charaKarakas[0][planetid] = String.valueOf(planetid); //Setting The Planets Here
            // Only degrees within the sign count, so 95.5 becomes 5.5.
            charaKarakas[1][planetid] = String.valueOf(utilities.modulus(charaKarakaLongitude[planetid], 30)); //Setting The Longitudes

        }

        //Sort the columns by degrees in descending order, swapping both rows

        int swapPosition;
        double temp;
        String temp1;
        String temp2;
        // Whenever a larger value is found, it is swapped straight into loop1, and temp tracks it,
        // so each pass leaves the largest remaining value at loop1. Ties keep their earlier order
        // because the test is strict. For example, degrees 12.5, 29.1 and 3.0 sort to 29.1, 12.5,
        // 3.0.
        for (int loop1 = 0; loop1 < charaKarakas[0].length; loop1++) {
            swapPosition = loop1;
            temp = Double.valueOf(charaKarakas[1][loop1]);
            for (int loop2 = loop1+1; loop2 < charaKarakas[0].length; loop2++) {
                if (temp< Double.valueOf(charaKarakas[1][loop2]))
                {
                    swapPosition= loop2;
                    temp = Double.valueOf(charaKarakas[1][loop2]);

                    temp1 = charaKarakas[0][swapPosition];
                    temp2 = charaKarakas[1][swapPosition];
                    charaKarakas[0][swapPosition] = charaKarakas[0][loop1];
                    charaKarakas[1][swapPosition] = charaKarakas[1][loop1];
                    charaKarakas[0][loop1] = temp1;
                    charaKarakas[1][loop1] = temp2;

                }
            }
        }
        // Formatting comes after sorting, since the sort parses row 1 as numbers.
        for (int loop1 = 0; loop1 < 7; loop1++) {
            charaKarakas[1][loop1] = utilities.getinDegMinSec(Double.valueOf(charaKarakas[1][loop1]));
        }

        return  charaKarakas;


    }


    //For The Kakshas
    String[][] formKakshaEntry( double planetlongs[])
    {

        // Rows are the 12 signs and columns the 8 kakshas; cells with no planet stay null.
        String[][] kakshaEntry =new String[12][8];

        String planetSymbol;
        int sign, kaksha,planetID;

        double planetLongitude;

        for (planetID=0;planetID<9;planetID++)
        {

            planetSymbol= context.getResources().getStringArray(R.array.planetsSymbol)[planetID];

            planetLongitude=planetlongs[planetID];

            // A longitude must be in 0..360 exclusive, or the row index falls outside 0..11.
            sign=(int) (planetLongitude/30);
            // For example, 47.0 gives sign 1 and 17.0 degrees within it, and 17.0 / 3.75 = 4.53,
            // so it falls in kaksha 4.
            kaksha=getKakshaOf(utilities.modulus(planetLongitude,30));

            if (kakshaEntry[sign][kaksha]==null)
            {
                kakshaEntry[sign][kaksha]=planetSymbol;
            }
            else
            {
                kakshaEntry[sign][kaksha]=kakshaEntry[sign][kaksha]+" "+ planetSymbol;
                kakshaEntry[sign][kaksha]=kakshaEntry[sign][kaksha].trim();
            }
        }
        return kakshaEntry;

    }

    /**
     * Splits a sign into 8 equal parts of 30 / 8 = 3.75 degrees each; input in 0..30 exclusive
     * gives 0..7, while exactly 30 would give 8.
     */
    private int getKakshaOf(double longi)
    {
        //each sign divisions in 8 divisions
        int kakshaPos=0;

        double kakshaSize=3.75;  //in degrees kakshaSize;

        //longi should be a sign constricted value.
        kakshaPos = (int) (longi / kakshaSize);

        return kakshaPos;

    }

    ///Bhava
    String[] formBhavaPlanetPositionForKundaliTali(int longDiv,double mandi,int[] bhavaPositions)
    //Convert it to an array of House:Planet up to 12 entries as per the given bhava positions
    {
        // bhavaPositions is used as a house index per planet, so each of its first 9 values must
        // be 0..11.
        String[] bhavaPlanet={"","","","","","","","","","","",""};
        // Planets get plain labels with no styling, placed by bhava, while mandi goes to its
        // divisional sign.
        divisionalCalculation dc=new divisionalCalculation(context);
        for (int i =0; i < 9; i++) {
            String planet = context.getResources().getStringArray(R.array.planets_shortform)[i];

            if (i <7)
            {
                bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]] + " " +  getName("STANDARD", planet, false, false, -1, false, null, null);
            }

            else
            {

                bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]] + " " +  getName("STANDARD", planet, false, false, -1, false, null, null);
            }

            bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]].trim();
        }

       // The point is placed by the divisional sign of mandi, as in the other bhava charts.
       int houseno=(int) (dc.getDivLongitudeOfOne(longDiv, mandi)/30);
        bhavaPlanet[houseno]=bhavaPlanet[houseno]+" " +context.getResources().getString(R.string.mandi);
        bhavaPlanet[houseno]=bhavaPlanet[houseno].trim();

        return bhavaPlanet;

    }


    ///Bhava Chakra for Matchmaking
    String[] formBhavaPlanetPositionForMatchMakingTali(int[] bhavaPositions)
    //Convert it to an array of (12) entries as per the given bhava positions
    {
        // Plain labels placed by bhava, with no mandi; each of the first 9 bhavaPositions values
        // must be 0..11.
        String[] bhavaPlanet={"","","","","","","","","","","",""};

        for (int i =0; i < 9; i++) {
            String planet = context.getResources().getStringArray(R.array.planets_shortform)[i];

            if (i <7)
            {
                bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]] + " " +  getName("STANDARD", planet, false, false, -1, false, null, null);
            }

            else
            {

                bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]] + " " +  getName("STANDARD", planet, false, false, -1, false, null, null);
            }

            bhavaPlanet[bhavaPositions[i]]=bhavaPlanet[bhavaPositions[i]].trim();
        }

        return bhavaPlanet;
   }
}
