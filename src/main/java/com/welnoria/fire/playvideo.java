/*
 * Both entry points use the static activity, so SetActivity has to run before playVideo. Building
 * the views and starting playback happen on the UI thread. The overlay is the inflated video
 * layout added over the activity's content, with a full-size VideoView placed in its adViewLayout
 * frame. The completion listener and the skip button share finish, which detaches that overlay
 * from its parent and then posts the native call to the GL thread.
 */
package com.welnoria.fire;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dalvevan.clzt.cps0005.R;
import com.welnoria.dragon.test.Fire;

/** Plays a video over the game, with a skip button; the end or a skip tells native pfVideoFinish. */
public class playvideo {
    private static Fire activity = null;

    public static void SetActivity(Fire act) {
        activity = act;
    }

    public static void playVideo(final String fileName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View layout = activity.getLayoutInflater().inflate(R.layout.video, null);
                activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                final VideoView videoView = new VideoView(activity);
                ((FrameLayout) layout.findViewById(R.id.adViewLayout)).addView(videoView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish(layout);
                    }
                });
                layout.findViewById(R.id.skipbutton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stopping playback here keeps the video from reaching its end later and
                        // running finish a second time.
                        videoView.stopPlayback();
                        finish(layout);
                    }
                });
                videoView.setVideoPath(fileName);
                videoView.start();
            }
        });
    }

    /**
     * The layout is removed before the native call, so the skip button is already gone when the
     * game learns the video ended.
     */
    private static void finish(View layout) {
        ((ViewGroup) layout.getParent()).removeView(layout);
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                MyPlatform.pfVideoFinish();
            }
        });
    }
}
