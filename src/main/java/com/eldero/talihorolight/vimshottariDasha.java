/*
 * Builds a nested table of dasha periods from the Moon's longitude, then answers which period,
 * lord, star or degree is active at a given time. calculateDasha must run first, because it stores
 * planetNames and star, which getDivision and the lookups read. Each period is a half-open
 * interval [start, end) in the same time unit as utSeconds.
 */
package com.eldero.talihorolight;

import android.content.Context;

class vimshottariDasha{

    private Utilities utilities;

    private String[] planetNames;
    private int star;

    vimshottariDasha(final Context context){
        utilities=new Utilities(context);
    }

    /**
     * Returns the names of the active periods joined by "/", going down to the deepest level. It
     * stops where a sub-array holds nulls, and returns "" when x falls in no period.
     */
    String getDashaAt(final double x, final DashaData[] dashaData){

        String dasha="";

        for(int i=0;i<dashaData.length;i++){

            if(dashaData[i].start<=x && dashaData[i].end>x){
                dasha=dashaData[i].name;
                if(dashaData[i].subDasha[0]!=null) return dasha+"/"+getDashaAt(x,dashaData[i].subDasha);
            }

        }

        return dasha;

    }
    /**
     * Descends at most level steps below the top, and no further than the levels built, so level
     * 0 returns the top-level lord.
     */
    String getDashaLordAt(int level,final double x, final DashaData[] dashaData){

        String lord="";

        for(int i=0;i<dashaData.length;i++){

            if(dashaData[i].start<=x && dashaData[i].end>x){
                lord=dashaData[i].name;
                if(!(dashaData[i].subDasha[0]==null || level==0)){
                    level=level-1;
                    lord=getDashaLordAt(level,x,dashaData[i].subDasha);

                }

            }

        }

        return lord;


    }

    int getCurrentMahaDashaStar(final double x, final DashaData[] dashaData){

        int star=-1;

        for(int i=0;i<dashaData.length;i++){

            if(dashaData[i].start<=x && dashaData[i].end>x){
                // The star of the active period is its index counted on from the birth star,
                // wrapped at 27.
                star=utilities.modulus(i+this.star,27);
                break;
            }

        }

        return star;

    }

    double getCurrentMahaDashaDegree(final double x, final DashaData[] dashaData){

        double degree=-1;

        for(int i=0;i<dashaData.length;i++){

            if(dashaData[i].start<=x && dashaData[i].end>x){
                // Maps the elapsed fraction of the period onto 800 arc-minutes, then adds 800 for
                // each step from the birth star. With star 7, i 0 and x halfway through,
                // (400+5600)/60 = 100 degrees.
                degree=(x-dashaData[i].start)*800/(dashaData[i].end-dashaData[i].start);
                degree=utilities.modulus(degree/60+((i+star)*800)/(double)60,360);
                break;
            }

        }

        return degree;

    }

    DashaData[] calculateDasha(final int level, final float length, final double long_moon,
					   final double utSeconds, final String planets[]){

		//Vimshottari Dasha Data:

		int[] starLords=new int[]{8,5,0,1,2,7,4,6,3};
		int[] vd=new int[]{6,10,7,17,16,20,19,18,7};
		planetNames =new String[planets.length];

		int nakshatra;			//Star no. in question
		int dashaLord;			//Dasha lord index

		double startTime;

		System.arraycopy(planets,0,planetNames,0,planets.length);

		//calculating nakshatra:

		nakshatra=(int)((long_moon*60)/800);
		// Each star spans 800 arc-minutes, so a Moon at 100 degrees is 6000 arc-minutes, which is
		// star 7.
		star=nakshatra;
		dashaLord=nakshatra%9;
		dashaLord=starLords[dashaLord];

        double long_moon_rem=long_moon*60;
		long_moon_rem=utilities.modulus(long_moon_rem,800);

		// Backdates the first period by the share already elapsed at birth. For 100 degrees, 6000
		// mod 800 = 400, and star 7 maps to vd index 6 (19 years). The start is then utSeconds -
		// 400*19*length/800 = utSeconds - 9.5*length, so length is the time per year.
		startTime=utSeconds-(long_moon_rem*vd[dashaLord]*length/800);

		return getDivision(level,starLords[nakshatra%9],startTime,length,120);



	}

	private DashaData[] getDivision(final int level, int dashaLord, double startTime, final
    double length, final double nYears){

		//Vimshottari Dasha Data:

		double[] vd=new double[]{6,10,7,17,16,20,19,18,7};
		int[] starLords=new int[]{8,5,0,1,2,7,4,6,3};
		int[] nextPlanet=new int[]{2,3,4,8,6,1,7,5,0};

		DashaData[] dashaData=new DashaData[9];
		DashaData[] dashaSubData;

		int nextLord;
		int levelm1=level-1;

		for(int i=0;i<9;i++){

			dashaData[i]=new DashaData();
			dashaData[i].name=planetNames[dashaLord];
			dashaData[i].start=startTime;
			// The nine vd values sum to 120, so the nine periods together span nYears*length. Each
			// sub-level reuses this rule with nYears set to the parent's share and starts with the
			// parent's lord.
			dashaData[i].end=startTime+(vd[dashaLord]*length*nYears/120);

			// Below the last level this array stays full of nulls, which is how getDashaAt knows
			// to stop.
			dashaData[i].subDasha=new DashaData[9];

			if(levelm1>0){
				dashaSubData=getDivision(levelm1,dashaLord,startTime,length,vd[dashaLord]*nYears/120);
				System.arraycopy(dashaSubData,0,dashaData[i].subDasha,0,9);
			}

			// The next lord is found through nextPlanet, one step on modulo 9, then starLords.
			nextLord=nextPlanet[dashaLord];
			nextLord+=1;
			nextLord=utilities.modulus(nextLord,9);
			nextLord=starLords[nextLord];

			dashaLord=nextLord;
			startTime=dashaData[i].end;


		}

		return dashaData;

	}

}
