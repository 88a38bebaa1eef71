/*
 * Fixed bimdb log root, and a log switch that always returns true.
 */
package com.by.bimdb.utils;

public class Constant {
    public static final String LOG_PATH = "/data/logs/bimdb";

    public static boolean isLogOut() {
        return true;
    }
}
