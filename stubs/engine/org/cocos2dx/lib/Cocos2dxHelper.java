/*
 * Stand-in for the Cocos2d-x engine's helper (the engine is not rebuilt here). Only the members that
 * the project calls.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
    private static Context context;

    static void init(Context activity) {
        // Keeps only the context; the engine's init does more.
        context = activity.getApplicationContext();
    }

    /** The app's files folder, where the game may write. */
    public static String getCocos2dxWritablePath() {
        return context.getFilesDir().getAbsolutePath();
    }
}
