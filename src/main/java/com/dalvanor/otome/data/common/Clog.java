/*
 * Writes debug logs tagged W, prefixed with the file name and line that Story.readFile is parsing,
 * kept in shared static fields.
 */
package com.dalvanor.otome.data.common;

import android.util.Log;

public class Clog {
    public static String fileName = "";
    public static int fileLine = 0;
    public static void d(String text){
        Log.d("W",String.format("%s %d %s", fileName, fileLine, text));
    }
}
