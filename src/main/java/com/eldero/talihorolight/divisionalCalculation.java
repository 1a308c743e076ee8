/*
 * Maps a longitude in degrees (30 degrees per sign, signs indexed from 0) onto divisional charts.
 * Each sign is cut into N parts, each part gets a target sign, and the position inside the part is
 * stretched by N into a new longitude. getDivLongitudes4All, getDivLongitudeOfOne and
 * getAllDivLongitudesOfOne split the input into a sign index and the degree inside that sign. They
 * then call a private divisionN method, chosen by comparing the division id against CONSTANTS
 * fields. The shubhavarga counters reuse getDivLongitudeOfOne over fixed varga sets, and
 * getDeities returns a part index per varga. The worked numbers below read utilities.modulus(a, n)
 * as the remainder of a in [0, n).
 */
package com.eldero.talihorolight;

import android.content.Context;
import android.util.Log;

class divisionalCalculation{

    /**
     * Supplies the division ids compared in every dispatcher, the log tag and TOTAL_DIVISIONS;
     * built per instance from the Context.
     */
    CONSTANTS constant;
    /**
     * Provides the modulus used for every sign wrap and degree remainder below.
     */
    Utilities utilities;

    divisionalCalculation(Context context){
        constant = new CONSTANTS(context);
        utilities = new Utilities(context);
    }

    /**
     * Returns one divisional longitude per input, in the same order. For RASHI the caller's own
     * array is returned, so writing into the result changes the input. For any other id a new
     * array is filled, and an id matching no branch leaves its entries at 0.0 without logging.
     */
    double[] getDivLongitudes4All(int division,double[] longitudes){
        if(division == constant.RASHI){
            return longitudes;
        }
        double[] divLongitudes = new double[longitudes.length];
        int sign; double degreeInside;

        for(int i=0;i<longitudes.length;i++){

            // Casting truncates, so 75.4 gives sign 2 and, through modulus, 15.4 degrees inside
            // it; every divisionN takes this pair.
            sign = (int)(longitudes[i]/30);
            degreeInside = utilities.modulus(longitudes[i],30);

            if(division == constant.HORA){
                divLongitudes[i] = division2(sign,degreeInside);
            }else if(division == constant.DREKKANA){
                divLongitudes[i] = division3(sign,degreeInside);
            }else if(division == constant.CHATURTHAMSHA){
                divLongitudes[i] = division4(sign,degreeInside);
            }else if(division == constant.SAPTAMSHA){
                divLongitudes[i] = division7(sign,degreeInside);
            }else if(division == constant.NAVAMSHA){
                divLongitudes[i] = division9(sign,degreeInside);
            }else if(division == constant.DASHAMSHA){
                divLongitudes[i] = division10(sign,degreeInside);
            }else if(division == constant.DWADASHAMSHA){
                divLongitudes[i] = division12(sign,degreeInside);
            }else if(division == constant.SHODASHAMSHA){
                divLongitudes[i] = division16(sign,degreeInside);
            }else if(division == constant.VIMSHAMSHA){
                divLongitudes[i] = division20(sign,degreeInside);
            }else if(division == constant.CHATURVIMSHAMSHA){
                divLongitudes[i] = division24(sign,degreeInside);
            }else if(division == constant.NAKSHATRAMSHA){
                divLongitudes[i] = division27(sign,degreeInside);
            }else if(division == constant.TRIMSHAMSHA){
                divLongitudes[i] = division30(sign,degreeInside);
            }else if(division == constant.KHAVEDAMSHA){
                divLongitudes[i] = division40(sign, degreeInside);
            }else if(division == constant.AKSHAVEDAMSHA){
                divLongitudes[i] = division45(sign, degreeInside);
            }else if(division == constant.SHASHTIAMSHA){
                divLongitudes[i] = division60(sign, degreeInside);
            }else if(division == constant.PANCHAMAMSHA){
                divLongitudes[i] = division5(sign, degreeInside);
            }else if(division == constant.SHASHTHAMSHA){
                divLongitudes[i] = division6(sign, degreeInside);
            }else if(division == constant.ASHTAMSHA){
                divLongitudes[i] = division8(sign, degreeInside);
            }else if(division == constant.EKADASHAMSHA){
                divLongitudes[i] = division11(sign,  degreeInside);
            }else if(division == constant.NAVANAVAMSHA){
                divLongitudes[i] = division81(sign, degreeInside);
            }else if(division == constant.NAVAVIMSHAMSHA){
                divLongitudes[i] = division108(sign, degreeInside);
            }else if(division == constant.NAVADWADASHAMSHA){
                divLongitudes[i] = division144(sign, degreeInside);
            }
        }
        return divLongitudes;
    }

    /**
     * Single-longitude form of the same dispatch. An id matching no branch is logged and yields
     * -1, which callers dividing by 30 read as sign 0.
     */
    double getDivLongitudeOfOne(int division,double planetLongitude){
        if(division == constant.RASHI){
            return planetLongitude;
        }
        int sign = (int)(planetLongitude/30);
        double degreeInside = utilities.modulus(planetLongitude,30);

        if(division == constant.HORA){
            return division2(sign,degreeInside);
        }else if(division == constant.DREKKANA){
            return division3(sign,degreeInside);
        }else if(division == constant.CHATURTHAMSHA){
            return division4(sign,degreeInside);
        }else if(division == constant.SAPTAMSHA){
            return division7(sign,degreeInside);
        }else if(division == constant.NAVAMSHA){
            return division9(sign,degreeInside);
        }else if(division == constant.DASHAMSHA){
            return division10(sign,degreeInside);
        }else if(division == constant.DWADASHAMSHA){
            return division12(sign,degreeInside);
        }else if(division == constant.SHODASHAMSHA){
            return division16(sign,degreeInside);
        }else if(division == constant.VIMSHAMSHA){
            return division20(sign,degreeInside);
        }else if(division == constant.CHATURVIMSHAMSHA){
            return division24(sign,degreeInside);
        }else if(division == constant.NAKSHATRAMSHA){
            return division27(sign,degreeInside);
        }else if(division == constant.TRIMSHAMSHA){
            return division30(sign,degreeInside);
        }else if(division == constant.KHAVEDAMSHA){
            return division40(sign, degreeInside);
        }else if(division == constant.AKSHAVEDAMSHA){
            return division45(sign, degreeInside);
        }else if(division == constant.SHASHTIAMSHA){
            return division60(sign, degreeInside);
        }else if(division == constant.PANCHAMAMSHA){
            return division5(sign, degreeInside);
        }else if(division == constant.SHASHTHAMSHA){
            return division6(sign, degreeInside);
        }else if(division == constant.ASHTAMSHA){
            return division8(sign, degreeInside);
        }else if(division == constant.EKADASHAMSHA){
            return division11(sign,  degreeInside);
        }else if(division == constant.NAVANAVAMSHA){
            return division81(sign, degreeInside);
        }else if(division == constant.NAVAVIMSHAMSHA){
            return division108(sign, degreeInside);
        }else if(division == constant.NAVADWADASHAMSHA) {
            return division144(sign, degreeInside);
        } else{
            Log.d(constant.TAG, "divisionalCalculation: getDivLongitudeOfOne: none of the divisions matched");
        }
        return -1;
    }

    /**
     * Computes every supported division from one sign and degree split. Index 0 is the longitude
     * itself and indices 1 to 22 follow the dispatcher's branch order. TOTAL_DIVISIONS must be at
     * least 23, or the writes throw ArrayIndexOutOfBoundsException.
     */
    double[] getAllDivLongitudesOfOne(double planetLongitude){
        double[] alldivs = new double[constant.TOTAL_DIVISIONS];
        int sign = (int)(planetLongitude/30);
        double degreeInside = utilities.modulus(planetLongitude,30);
        alldivs[0] = planetLongitude;
        alldivs[1] = division2(sign,degreeInside);
        alldivs[2] = division3(sign,degreeInside);
        alldivs[3] = division4(sign,degreeInside);
        alldivs[4] = division7(sign,degreeInside);
        alldivs[5] = division9(sign,degreeInside);
        alldivs[6] = division10(sign,degreeInside);
        alldivs[7] = division12(sign,degreeInside);
        alldivs[8] = division16(sign,degreeInside);
        alldivs[9] = division20(sign,degreeInside);
        alldivs[10] = division24(sign,degreeInside);
        alldivs[11] = division27(sign,degreeInside);
        alldivs[12] = division30(sign,degreeInside);
        alldivs[13] = division40(sign, degreeInside);
        alldivs[14] = division45(sign, degreeInside);
        alldivs[15] = division60(sign, degreeInside);
        alldivs[16] = division5(sign, degreeInside);
        alldivs[17] = division6(sign, degreeInside);
        alldivs[18] = division8(sign, degreeInside);
        alldivs[19] = division11(sign,  degreeInside);
        alldivs[20] = division81(sign, degreeInside);
        alldivs[21] =division108(sign, degreeInside);
        alldivs[22] =division144(sign, degreeInside);
        return alldivs;
    }

    // Counts the vargas in which the longitude falls in one of the signs 1, 2, 3, 5, 6, 8 or 11
    int getShubhavargaInShadvarga(double longitude){
        int shubhavargaCount = 0;
        int[] vargas = new int[]{constant.RASHI,constant.HORA,constant.DREKKANA,constant.NAVAMSHA,constant.DWADASHAMSHA,constant.TRIMSHAMSHA};
        for(int varga : vargas){
            // Signs are 0-based, so the listed values are the second, third, fourth, sixth,
            // seventh, ninth and twelfth signs. A -1 from an unmatched id truncates to 0 and is
            // not counted, so the result lies between 0 and 6.
            int sign = (int)(getDivLongitudeOfOne(varga,longitude)/30);
            if(sign==1||
                    sign==2||
                    sign==3||
                    sign==5||
                    sign==6||
                    sign==8||
                    sign==11){
                shubhavargaCount++;
            }
        }
        return shubhavargaCount;
    }
    /**
     * Same count over the six vargas above plus SAPTAMSHA, so the result lies between 0 and 7.
     */
    int getShubhavargaInSapthavarga(double longitude){
        int shubhavargaCount = 0;
        int[] vargas = new int[]{constant.RASHI,constant.HORA,constant.DREKKANA,constant.NAVAMSHA,constant.DWADASHAMSHA,constant.TRIMSHAMSHA,constant.SAPTAMSHA};
        for(int varga : vargas){
            int sign = (int)(getDivLongitudeOfOne(varga,longitude)/30);
            if(sign==1||
                    sign==2||
                    sign==3||
                    sign==5||
                    sign==6||
                    sign==8||
                    sign==11){
                shubhavargaCount++;
            }
        }
        return shubhavargaCount;
    }
    /**
     * Same count over ten vargas, each computed separately through getDivLongitudeOfOne, giving 0
     * to 10.
     */
    int getShubhavargaInDashavarga(double longitude){
        int shubhavargaCount = 0;
        int[] vargas = new int[]{constant.RASHI,constant.HORA,constant.DREKKANA,constant.NAVAMSHA,constant.DWADASHAMSHA,constant.TRIMSHAMSHA,constant.SAPTAMSHA,constant.DASHAMSHA,constant.SHODASHAMSHA,constant.SHASHTIAMSHA};
        for(int varga : vargas){
            int sign = (int)(getDivLongitudeOfOne(varga,longitude)/30);
            if(sign==1||
                    sign==2||
                    sign==3||
                    sign==5||
                    sign==6||
                    sign==8||
                    sign==11){
                shubhavargaCount++;
            }
        }
        return shubhavargaCount;
    }

    /**
     * Same count over sixteen vargas, giving 0 to 16.
     */
    int getShubhavargaInShodashavarga(double longitude){
        int shubhavargaCount = 0;
        int[] vargas = new int[]{constant.RASHI,constant.HORA,constant.DREKKANA,constant.NAVAMSHA,constant.DWADASHAMSHA,
                constant.TRIMSHAMSHA,constant.SAPTAMSHA,constant.DASHAMSHA,constant.SHODASHAMSHA,constant.SHASHTIAMSHA,
                constant.CHATURTHAMSHA,constant.VIMSHAMSHA,constant.CHATURVIMSHAMSHA,constant.NAKSHATRAMSHA,constant.KHAVEDAMSHA,
                constant.AKSHAVEDAMSHA};
        for(int varga : vargas){
            int sign = (int)(getDivLongitudeOfOne(varga,longitude)/30);
            if(sign==1||
                    sign==2||
                    sign==3||
                    sign==5||
                    sign==6||
                    sign==8||
                    sign==11){
                shubhavargaCount++;
            }
        }
        return shubhavargaCount;
    }


    //Individual Division Functions
    private double division2(int sign,double degreeInside){
        // Let h = floor(degreeInside/15) and p = sign mod 2. Then |h - p| is 0 or 1, so div2sign
        // is always 4 or 3: even-indexed signs give 4 then 3, and odd-indexed signs give 3 then 4.
        // Longitude 40 is sign 1 at 10 degrees, so h is 0, p is 1 and div2sign is 3, giving 90 +
        // 2*10 = 110.
        int div2sign = (5-Math.abs((int)(degreeInside/15) - utilities.modulus(sign,2)))-1;
        return 30*(utilities.modulus(div2sign,12)) + 2*utilities.modulus(degreeInside,15);
    }

    private double division3(int sign,double degreeInside){
        // Parts of 10 degrees move 0, 4 or 8 signs ahead. Longitude 45 is sign 1 at 15 degrees,
        // part 1, so sign 5 and 150 + 3*5 = 165.
        return 30*(utilities.modulus((sign + 4*(int)(degreeInside/10)),12)) + 3*utilities.modulus(degreeInside,10);
    }

    private double division4(int sign,double degreeInside){
        // Parts of 7.5 degrees move 0, 3, 6 or 9 signs ahead; 20 degrees is part 2, six signs
        // ahead.
        return 30*(utilities.modulus((sign + 3*(int)(degreeInside/7.5)),12)) + 4*utilities.modulus(degreeInside,7.5);
    }

    private double division7(int sign,double degreeInside){
        // Even-indexed signs start from themselves and odd-indexed ones 6 signs ahead, then add
        // one sign per 30/7-degree part. Sign 1 at 10 degrees is in part 2, so sign 9 and 270 +
        // 7*(10 - 8.571) = 280.
        return 30*(utilities.modulus((sign + 6*(utilities.modulus(sign,2)) + (int)(degreeInside/(30/7.0))),12)) + 7*utilities.modulus(degreeInside,(30/7.0));
    }

    private double division9(int sign,double degreeInside){
        // Reassigns sign to the starting sign: sign mod 3 of 0, 1 or 2 adds 0, 8 or 16 (4 after
        // wrapping), so sign 1 starts at 9 and sign 2 at 6. Sign 3 at 5 degrees stays 3 and lands
        // in part 1, giving sign 4 and 120 + 9*(5 - 3.333) = 135.
        sign = utilities.modulus((sign + 8*(utilities.modulus(sign,3))),12);
        return 30*(utilities.modulus((sign + (int)(degreeInside/(10/3.0))),12)) + 9*utilities.modulus(degreeInside,(10/3.0));
    }

    private double division10(int sign,double degreeInside){
        // Even-indexed signs start from themselves and odd-indexed ones 8 signs ahead, then add
        // one sign per 3-degree part. Sign 1 at 7 degrees gives 1 + 8 + 2 = 11, so 330 + 10*1 =
        // 340.
        return 30*(utilities.modulus((sign + 8*(utilities.modulus(sign,2)) + (int)(degreeInside/3)),12)) + 10*utilities.modulus(degreeInside,3);
    }

    private double division12(int sign,double degreeInside){
        // Counts one sign per 2.5-degree part from the sign itself; sign 11 at 27 degrees gives 11
        // + 10 = 21, wrapped to 9.
        return 30*(utilities.modulus((sign + (int)(degreeInside/2.5)),12)) + 12*utilities.modulus(degreeInside,2.5);
    }

    private double division16(int sign,double degreeInside){
        // The start ignores the sign itself and depends only on sign mod 3, giving 0, 4 or 8;
        // parts are 1.875 degrees, 16 per sign.
        return 30*(utilities.modulus((4*(utilities.modulus(sign,3)) + (int)(degreeInside/1.875)),12)) + 16*utilities.modulus(degreeInside,1.875);
    }

    private double division20(int sign,double degreeInside){
        // The start is 8 times sign mod 3, wrapped, so 0, 8 or 4; parts are 1.5 degrees.
        return 30*(utilities.modulus((utilities.modulus(8*(utilities.modulus(sign,3)),12) + (int)(degreeInside/1.5)),12)) + 20*utilities.modulus(degreeInside,1.5);
    }

    private double division24(int sign,double degreeInside){
        // The start is 4 for even-indexed signs and 3 for odd-indexed ones, then one sign per
        // 1.25-degree part, so the 24 parts go twice around the 12 signs.
        return 30*(utilities.modulus((4 - utilities.modulus(sign,2) + (int)(degreeInside/1.25)),12)) + 24*utilities.modulus(degreeInside,1.25);
    }

    private double division27(int sign,double degreeInside){
        // The start is 0, 3, 6 or 9 from sign mod 4; parts are 10/9 degrees, 27 per sign.
        return 30*(utilities.modulus((3*(utilities.modulus(sign,4)) + (int)(degreeInside/(10/9.0))),12)) + 27*utilities.modulus(degreeInside,(10/9.0));
    }

    // Unequal parts: each part is stretched over a full sign of 30 degrees
    private double division30(int sign,double degreeInside){

        // Even-indexed signs map the bands 0-5, 5-10, 10-18, 18-25 and 25-30 to signs 0, 10, 8, 2
        // and 6. Each band is scaled by 30 over its width (6, 6, 3.75, 30/7, 6). Sign 0 at 12
        // degrees gives 240 + 3.75*2 = 247.5.
        if(utilities.modulus(sign,2)==0){

            if(degreeInside<5){
                return 0 + 6 * utilities.modulus(degreeInside, 5);

            }else if(degreeInside < 10){
                return 300 + 6 * utilities.modulus(degreeInside, 5);

            }else if(degreeInside < 18){
                return 240 + 3.75 * (degreeInside - 10);

            }else if(degreeInside < 25){
                return 60 + (30/7.0) * (degreeInside - 18);

            }else{
                return 180 + 6 * utilities.modulus(degreeInside, 5);

            }
        }else{
            // Odd-indexed signs use band widths 5, 7, 8, 5, 5, the even case's widths in reverse,
            // onto signs 1, 5, 11, 9 and 7.
            if(degreeInside<5){
                return 30 + 6 * utilities.modulus(degreeInside, 5);

            }else if(degreeInside < 12){
                return 150 + (30/7.0) * (degreeInside - 5);

            }else if(degreeInside < 20){
                return 330 + 3.75 * (degreeInside - 12);

            }else if(degreeInside < 25){
                return 270 + 6 * utilities.modulus(degreeInside, 5);

            }else{
                return 210 + 6 * utilities.modulus(degreeInside, 5);
            }
        }
    }

    private double division40(int sign,double degreeInside){
        // Parts of 0.75 degrees, starting at sign 0 for even-indexed signs and sign 6 for
        // odd-indexed ones, wrapping after 12.
        return 30*(utilities.modulus((6*(utilities.modulus(sign,2)) + (int)(degreeInside/0.75)),12)) + 40*utilities.modulus(degreeInside,0.75);
    }

    private double division45(int sign,double degreeInside){
        // Parts of 2/3 degree, starting at 0, 4 or 8 from sign mod 3.
        return 30*(utilities.modulus((4*(utilities.modulus(sign,3)) + (int)(degreeInside/(2/3.0))),12)) + 45*utilities.modulus(degreeInside,(2/3.0));
    }

    private double division60(int sign,double degreeInside){
        // Half-degree parts counted from the sign itself, so the 60 parts go five times around the
        // 12 signs.
        return 30*(utilities.modulus((sign + (int)(degreeInside/0.5)),12)) + 60*utilities.modulus(degreeInside,0.5);
    }

    private double division5(int sign,double degreeInside){
        // The tables list the target sign for each of the five 6-degree parts. colInd stays in
        // 0..4 only while degreeInside is below 30. Sign 1 at 13 degrees takes oddSigns[2] = 11,
        // giving 330 + 5*1 = 335.
        int[] evenSigns = {0,10,8,2,6};
        int[] oddSigns = {1,5,11,9,7};

        int colInd = (int)(degreeInside/6);
        if(utilities.modulus(sign,2)==0) {
            return 30*evenSigns[colInd] + 5*utilities.modulus(degreeInside,6.0);
        }else{
            return 30*oddSigns[colInd] + 5*utilities.modulus(degreeInside,6.0);
        }

    }

    private double division6(int sign,double degreeInside){
        // Parts of 5 degrees start at 0 for even-indexed signs and 6 for odd-indexed ones,
        // ignoring the sign itself. Sign 3 at 12 degrees gives 6 + 2 = 8, so 240 + 6*2 = 252.
        return 30*(utilities.modulus((6*(utilities.modulus(sign,2)) + (int)(degreeInside/5.0)),12)) + 6*utilities.modulus(degreeInside,5.0);
    }

    private double division8(int sign,double degreeInside){

        // sign is first reduced mod 3 to choose the start (1 gives 8, 2 gives 4, 0 gives 0), then
        // replaced by that start plus the 3.75-degree part. Sign 4 at 10 degrees has remainder 1
        // and part 2, so sign 10 and 300 + 8*2.5 = 320.
        sign = utilities.modulus(sign,3);
        if(sign==1){

            sign = 8 + (int)(degreeInside/(30/8.0));
        }else if(sign==2){

            sign = 4 + (int)(degreeInside/(30/8.0));
        }else{

            sign = (int) (degreeInside/(30/8.0));

        }
        return 30*(utilities.modulus(sign,12)) + 8*(utilities.modulus(degreeInside,(30/8.0)));
    }

    private double division11(int sign,double degreeInside){
        // The start is the negated sign wrapped into 0..11, so sign 0 starts at 0 and sign 3 at 9;
        // parts are 30/11 degrees.
        return 30*(utilities.modulus((utilities.modulus((0-sign),12) + (int)(degreeInside/(30/11.0))),12)) + 11*(utilities.modulus(degreeInside,(30/11.0)));
    }

    //Compound divisions: one division applied to the result of another
    private double division81(int sign,double degreeInside){
        // The D9 result is split back into sign and degree so that division9 can be applied again,
        // giving 81 parts per sign.
        double d9Longitude = division9(sign,degreeInside);
        int d9sign = (int)(d9Longitude/30);
        double d9Degree = utilities.modulus(d9Longitude,30);
        return division9(d9sign,d9Degree);
    }

    private double division108(int sign,double degreeInside){

        // D12 is applied to the sign and degree of the D9 result, giving 108 parts per sign.
        double d9Longitude = division9(sign,degreeInside);
        int d9sign = (int)(d9Longitude/30);
        double d9Degree = utilities.modulus(d9Longitude,30);

        return division12(d9sign,d9Degree);
    }

    private double division108_2(int sign,double degreeInside){

        double d12Longitude = division12(sign,degreeInside);
        int d12sign = (int)(d12Longitude/30);
        double d12Degree = utilities.modulus(d12Longitude,30);
        return division9(d12sign,d12Degree);
    }

    private double division144(int sign,double degreeInside){

        // Applying D12 to its own result gives 144 parts per sign.
        double d12Longitude = division12(sign,degreeInside);
        int d12sign = (int)(d12Longitude/30);
        double d12Degree = utilities.modulus(d12Longitude,30);
        return division12(d12sign,d12Degree);
    }

    /**
     * Returns which part of its sign the longitude falls in, reordered per varga. The order is
     * reversed for odd-indexed signs in several vargas and cycled in others. An id without a
     * branch, RASHI included, falls through to -1.
     */
    int getDeities(int varga, double planetLongitudeOfASign){

        int sign = (int)(planetLongitudeOfASign/30);
        double degreeInSign = utilities.modulus(planetLongitudeOfASign,30);

        // Number of parts a sign is split into, indexed by varga
        int[] divs = {1,2,3,4,7,9,10,12,16,20,24,27,30,40,45,60};

        // varga is used directly as an index into divs, so any value outside 0..15 throws
        // ArrayIndexOutOfBoundsException before a branch runs.
        int noOfDivs = divs[varga];

        // Parts have equal width: with 20 parts each is 1.5 degrees, so 16.2 degrees gives index
        // 10.
        int divIndex = (int)(degreeInSign/(30/(double)noOfDivs));

        if(varga == constant.HORA){
            return divIndex;
        }else if(varga == constant.DREKKANA){
            return divIndex;
        }else if(varga == constant.CHATURTHAMSHA){
            return divIndex;
        }else if(varga == constant.SAPTAMSHA){
            // Parity here uses Java %. Odd-indexed signs count down, so index 2 becomes 4.
            if(sign%2==1)return (6-divIndex);
            else{
                return divIndex;
            }
        }else if(varga == constant.NAVAMSHA){
            // After the mod 3, adding divIndex%3 doubles the value, so indices 0, 1, 2 become 0,
            // 2, 1. This pattern repeats every three parts whatever the sign.
            divIndex = utilities.modulus(divIndex,3);
            return utilities.modulus(divIndex + (divIndex%3),3);
        }else if(varga == constant.DASHAMSHA){
            // Odd-indexed signs reverse the ten parts to 9..0.
            if(sign%2==1) return (9-divIndex);
            else return divIndex;
        }else if(varga == constant.DWADASHAMSHA){
            // Cycles 0..3 three times across the 12 parts.
            return utilities.modulus(divIndex,4);
        }else if(varga == constant.SHODASHAMSHA){
            int loop = utilities.modulus(divIndex,4);
            // Odd-indexed signs run each cycle as 3, 2, 1, 0.
            if(sign%2==1) return (3-loop);
            else return loop;
        }else if(varga == constant.VIMSHAMSHA){
            // Odd-indexed signs take 20..39 and even ones 0..19, so the two ranges never overlap.
            if(sign%2==1) return divIndex+20;
            else return divIndex;
        }else if(varga == constant.CHATURVIMSHAMSHA){
            // The 24 parts cycle through 0..11 twice, counting down from 11 in odd-indexed signs.
            int loop = utilities.modulus(divIndex,12);
            if(sign%2==1) return (11-loop);
            else return loop;
        }else if(varga == constant.NAKSHATRAMSHA){
            // Odd-indexed signs reverse the 27 parts to 26..0.
            if(sign%2==1) return (26-divIndex);
            else return divIndex;
        }else if(varga == constant.TRIMSHAMSHA){
            // Unequal parts, reversed for odd-indexed signs
            if(sign%2==0){
                // The bands match division30, so the index follows the same unequal widths; 12
                // degrees gives 2 in either parity.
                if(degreeInSign<5) return 0;
                else if(degreeInSign < 10) return 1;
                else if(degreeInSign < 18) return 2;
                else if(degreeInSign < 25) return 3;
                else return 4;
            }else{
                if(degreeInSign<5) return 4;
                else if(degreeInSign < 12) return 3;
                else if(degreeInSign < 20) return 2;
                else if(degreeInSign < 25) return 1;
                else return 0;
            }
        }else if(varga == constant.KHAVEDAMSHA){
            // The 40 parts cycle through 0..11, restarting at parts 12, 24 and 36.
            return utilities.modulus(divIndex,12);
        }else if(varga == constant.AKSHAVEDAMSHA){
            // Same 0, 2, 1 cycle as NAVAMSHA, repeated over 45 parts.
            divIndex = utilities.modulus(divIndex,3);
            return utilities.modulus(divIndex + (divIndex%3),3);
        }else if(varga == constant.SHASHTIAMSHA){
            // Odd-indexed signs reverse the 60 half-degree parts to 59..0.
            if(sign%2==1) return (59-divIndex);
            else{
                return divIndex;
            }
        }

        return -1;

    }

}
