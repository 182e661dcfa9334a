/*
 * Starts MyPlatform with this activity and registers a battery receiver that stores the charge
 * fraction in the static blevel. A gallery result is turned into a file path by querying the
 * returned content URI for the media DATA column. That path is then passed to native code on the
 * GL thread rather than the UI thread.
 */
package com.welnoria.dragon.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.welnoria.fire.MyPlatform;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The launcher activity: the game's window, which the native game reaches through MyPlatform. */
public class Fire extends Cocos2dxActivity {
    /** The battery level from 0 to 1, from the last battery broadcast. */
    public static float blevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyPlatform.initSDK(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing scale counts as 100; for example, level 30 of scale 120 gives 30/120 =
                // 0.25.
                blevel = (float) intent.getIntExtra("level", 0) / intent.getIntExtra("scale", 100);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Takes the picture picked in the gallery that MyPlatform.getSendPicPath opened (request 99). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without a URI make no native call.
        if (requestCode != 99 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(data.getData(), column, null, null, null);
        if (cursor == null) {
            return;
        }
        // An empty cursor gives a null path, which is still passed to the native game.
        final String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column[0])) : null;
        cursor.close();
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                MyPlatform.pfSendPicPath(path);
            }
        });
    }
}
