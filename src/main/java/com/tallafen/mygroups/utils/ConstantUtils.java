package com.tallafen.mygroups.utils;

/**
 * BASE_URL is not final, so tests can reassign it; ApiClient rebuilds its client when it changes.
 */
public class ConstantUtils {

    /**
     * The server's code for a call that succeeded.
     */
    public static final String SUCESS_CODE = "200";

    /**
     * The server's address: by default the stand-in in stubs/ on this machine.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";
}
