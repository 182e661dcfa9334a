/*
 * A static setting computed once, when the class first loads.
 */
package com.welnoria.fire;

import android.os.Environment;

public class PlatformConf {
    /** The external storage folder, ending in '/'. */
    public static String extWritePath = Environment.getExternalStorageDirectory().getPath() + "/";
}
