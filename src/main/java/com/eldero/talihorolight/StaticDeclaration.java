package com.eldero.talihorolight;

/**
 * Values shared across screens for the running process. emailID starts empty, as the "emailID"
 * preference does, TALI starts false until the license is matched, and screenON starts true, the
 * default of the "screenON" preference.
 */
class StaticDeclaration {
    static String emailID = "";
    static boolean TALI = false;
    static boolean screenON = true;
}
