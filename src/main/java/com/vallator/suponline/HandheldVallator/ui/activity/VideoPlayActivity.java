/*
 * Plays a video from the url intent extra in a DiyVideoView with a MediaController, at full screen
 * width and a height scaled to the video's aspect ratio. Once the player is prepared, a size
 * listener recomputes the height-to-width ratio and resizes the surface and the view through
 * refreshPortraitScreen. attachBaseContext wraps the base context so that the audio service comes
 * from the application context.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DiyVideoView;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;

public class VideoPlayActivity extends BaseRxActivity {

    String url;
    int mWidth = 1080;
    int mHeight = 1920;
    private DiyVideoView mVideoView;
    float scale = 0.f;    //视频高宽比
    /**
     * Fallback height that refreshPortraitScreen uses when it is given 0.
     */
    int showVideoHeight = 1920;
    int screenWidth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        //如果应用被系统意外完全清理,则重启应用
        if (savedInstanceState != null) {
            // When recreated from saved state, the activity starts MainActivity in a fresh task
            // that clears the current one; the rest of onCreate still runs.
            Intent intentRestart = new Intent(this, MainActivity.class);
            intentRestart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentRestart);
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("isParent", true);
            jo.put("parentId", R.string.up_return);
            jo.put("titleId", R.string.video_preview);
            jo.put("moreReturn", false);
            jo.put("toClass", FeedbackRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new XActionBar(this).createActionBar(jo);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        //初始化VideView
        mVideoView = (DiyVideoView) findViewById(R.id.videoView);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The size listener is attached only after preparation finishes, and each later
                // size report reruns the calculation.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mWidth = mp.getVideoWidth();
                        mHeight = mp.getVideoHeight();
                        // Example: a 1920×1080 video gives scale 1080/1920 = 0.5625, so on a
                        // 1080-pixel-wide screen the height is (int) 607.5 = 607. If both sizes
                        // are 0, the ratio is NaN, the cast gives 0 and the fallback height
                        // applies.
                        scale = ((float) mHeight) / mWidth;
                        refreshPortraitScreen((int) (screenWidth * scale));
                    }
                });
            }
        });

        // With a null or empty url nothing is set on the view and no playback starts.
        if (url != null && !"".equals(url)) {
            Uri uri = Uri.parse(url);
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.setOnCompletionListener(new PlayerOnCompletionListener());
            mVideoView.setVideoURI(uri);
            mVideoView.start();
        }

    }

    /**
     * 竖屏显示
     */
    public void refreshPortraitScreen(int showVideoHeight) {
        // A height of 0 is replaced by the field default of 1920.
        if (showVideoHeight == 0) showVideoHeight = this.showVideoHeight;
        // The same width and height go to the surface buffer and to the view's setMeasure, and
        // requestLayout then asks for a new layout pass.
        mVideoView.getHolder().setFixedSize(screenWidth,  showVideoHeight);
        mVideoView.setMeasure(screenWidth, showVideoHeight);
        mVideoView.requestLayout();
    }

    class PlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service requests are answered from the application context, so the AudioManager
        // obtained through this activity is bound to the application rather than to the activity.
        // Every other service goes through the normal lookup.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView = null;
    }

}
