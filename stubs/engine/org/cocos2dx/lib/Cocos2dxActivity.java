/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): an Activity with a GL
 * thread of its own, which runOnGLThread hands work to. Only the members that the project calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    /** Runs the work on this activity's GL thread, one piece after another. */
    public void runOnGLThread(Runnable runnable) {
        // A daemon executor here; the engine queues this onto its GLSurfaceView render thread.
        glThread.execute(runnable);
    }
}
