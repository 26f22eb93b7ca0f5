// Stand-in for the Umeng share SDK (not served; a share service that can't be reached here): its settings.
package com.umeng.socialize;

public class Config {
    public static boolean dialogSwitch;
}
