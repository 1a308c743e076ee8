/*
 * Plain data holder: an integer verdict plus string fields, one per named match factor.
 */
package com.eldero.talihorolight;

class KOOTA_MATCH
{
	int verdict;
	String[] varna;
	String [] vashya;
	String [] graha;
	String [] rashi;
	String [] nadi;
	String [] gana;
	String [] rajju;
	String [] yoni;
	String [] dina;
	String sthri;
	String mahendra;
	String vedha;
}
