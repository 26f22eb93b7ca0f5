/*
 * Constant key strings shared by the code that saves and loads these objects, so both sides use
 * the same names.
 */
package com.belnotec.helpplatform.utils;

/**
 * SharedPreferences里保存对象用的键
 */
public class SPKey {
    public static final String USERINFO = "UserInfo";
    public static final String LOCATION_EMTITY = "LocationEntity";
}
